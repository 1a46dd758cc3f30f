/*
 * Lets a user register with a mobile number and a verification code. The send-code button
 * validates the number, posts it with an MD5 sign and runs a 60-second countdown on the button.
 * The register button validates the number and the code field and posts them. On a successful
 * reply it returns the account and code to the calling screen through setResult and finishes. Both
 * requests reuse the inherited requestParams map and okHttpHelper, and each callback re-enables
 * its button when the request fails or errors.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.CheckUtil;
import com.priteren.core.util.InputUtil;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.util.Md5Util;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Copied from the inputs only after register's checks pass, so onSuccess returns the values
     * that were actually sent.
     */
    private String account;
    private String password;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.cet_account)
    ClearableEditText mCetAccount;
    @BindView(R.id.cet_pwd)
    ClearableEditText mCetPwd;
    @BindView(R.id.cet_confirm_pwd)
    ClearableEditText mCetConfirmPwd;
    @BindView(R.id.cet_send_code)
    ClearableEditText mCetSendCode;
    @BindView(R.id.acb_send_code)
    AppCompatButton mAcbSendCode;
    @BindView(R.id.acb_register)
    AppCompatButton mBtnRegister;
    /**
     * Created in initViews, started by the send-code request, and cancelled on failure, on error
     * or in onDestroy; onDestroy assumes initViews has already run.
     */
    private MyCountDownTimer countDownTimer;

    @OnClick({R.id.acb_register, R.id.acb_send_code})
    @Override
    public void onClick(View v) {
        // ButterKnife routes clicks on both buttons here, and the view id picks the action.
        switch (v.getId()) {
            case R.id.acb_register:
                register();
                break;
            case R.id.acb_send_code:
                sendVerifyCode();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 注册新用户
     */
    private void register() {
        String userAccount = mCetAccount.getText().toString();
        // The value sent as "authcode" and later returned as "pwd" is read from the
        // verification-code field, not from the password fields.
        String pwd = mCetSendCode.getText().toString();
        // The button is disabled before validation, and each failed check re-enables it before
        // returning so the user can tap again.
        mBtnRegister.setEnabled(false);
        if (TextUtils.isEmpty(userAccount)) {
            ToastUtil.show(R.string.toast_phone_empty);
            mBtnRegister.setEnabled(true);
            return;
        }
        if (!CheckUtil.isMobileNumber(userAccount)) {
            ToastUtil.show(R.string.toast_phone_format_error);
            mBtnRegister.setEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(R.string.toast_pwd_empty);
            mBtnRegister.setEnabled(true);
            return;
        }
        account = userAccount;
        password = pwd;
        // requestParams is shared with sendVerifyCode, so it is cleared first to drop keys such
        // as "sign".
        requestParams.clear();
        requestParams.put("username", userAccount);
        requestParams.put("authcode", pwd);
        // onRequestBefore hides the keyboard and keeps the button disabled; the failure and error
        // paths show a toast and re-enable it.
        APIAction.register(okHttpHelper, requestParams, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                InputUtil.hideKeyboard(context);
                mBtnRegister.setEnabled(false);
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                Log.e(tag, "onFailure called", exception);
                ToastUtil.show("onFailure called");
                mBtnRegister.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                mBtnRegister.setEnabled(true);
                Log.i(tag, "result->" + result);
                BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On failure, a string result picks the toast. "login" falls through to navigateToLogin,
                // and any other unknown string shows an unknown-error toast. A non-string result
                // shows only the first toast.
                if (!model.isSuccess()) {
                    ToastUtil.show("找回密码失败！");
                    if (model.getResult() instanceof String) {
                        String message = (String) model.getResult();
                        if ("error".equals(message)) {
                            ToastUtil.show("平台API出现异常！");
                            return;
                        } else if ("fail".equals(message)) {
                            ToastUtil.show("注册失败！");
                            return;
                        } else if ("errorcode".equals(message)) {
                            ToastUtil.show("验证码错误！");
                            return;
                        } else if (!model.getResult().equals("login")) {
                            ToastUtil.show("未知错误！");
                            return;
                        }
                        navigateToLogin();
                    }
                } else {
                    // A successful reply shows a toast only for "register" or "newpassword"; any
                    // other result still returns the account and closes the screen.
                    if (model.getResult() instanceof String) {
                        String message = (String) model.getResult();
                        if ("register".equals(message)) {
                            ToastUtil.show("注册成功，自动跳转到登陆界面！");
                        } else if ("newpassword".equals(message)) {
                            ToastUtil.show("修改密码成功，自动跳转到登陆界面！");
                        }
                    }
                    //成功后将账号返回给上一界面
                    Intent intent = new Intent();
                    // Empty values are left out of the result Intent, so the caller finds no extra
                    // rather than an empty string.
                    if (!TextUtils.isEmpty(account)) {
                        intent.putExtra("userAccount", account);
                    }
                    if (!TextUtils.isEmpty(password)) {
                        intent.putExtra("pwd", password);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception exception) {
                Log.e(tag, "onError called", exception);
                ToastUtil.show("onError called");
                mBtnRegister.setEnabled(true);
            }
        });
    }

    //发送验证的码,开启更新计时器线程
    private void sendVerifyCode() {
        // Disabled at once; the countdown's onFinish or a failed request enables it again.
        mAcbSendCode.setEnabled(false);
        String userAccount = mCetAccount.getText().toString();
        if (TextUtils.isEmpty(userAccount)) {
            ToastUtil.show(R.string.toast_phone_empty);
            mAcbSendCode.setEnabled(true);
            return;
        }
        if (!CheckUtil.isMobileNumber(userAccount)) {
            ToastUtil.show(R.string.toast_phone_format_error);
            mAcbSendCode.setEnabled(true);
            return;
        }

        //获取验证码
        requestParams.clear();
        requestParams.put("username", userAccount);
        // The sign is the MD5 of the number followed by "android", so for 13800000000 it is the
        // hash of "13800000000android".
        String md5Text = userAccount + "android";
        String sign = Md5Util.md5(md5Text);
        requestParams.put("sign", sign);

        APIAction.sendCode(okHttpHelper, requestParams, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The countdown starts when the request is sent, not when it succeeds, and a
                // successful reply leaves it running to its end.
                countDownTimer.start();
                mAcbSendCode.setEnabled(false);
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                Log.e(tag, "onFailure called", exception);
                ToastUtil.show("onFailure called");
                // A failure stops the countdown and restores the button label, so the user can ask
                // for a code again at once.
                countDownTimer.cancel();
                mAcbSendCode.setText("获取验证码");
                mAcbSendCode.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                ToastUtil.show("验证码发送成功，请注意查收！");
            }

            @Override
            public void onError(Response response, int code, Exception exception) {
                Log.e(tag, "onError called", exception);
                ToastUtil.show("onError called");
                countDownTimer.cancel();
                mAcbSendCode.setText("获取验证码");
                mAcbSendCode.setEnabled(true);
            }
        });
    }


    protected void initViews() {
        //设置状态栏和工具栏
        String title = ResourceUtil.getString(context, R.string.title_register);
        setupToolbarAndStatusBar(mToolbar, title, true, mTvTitle, false);
        // Sixty seconds in total, with a tick about every second.
        countDownTimer = new MyCountDownTimer(60000, 1000);
    }


    //定时验证的码线程,用于显示倒计时
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button the same way the failure paths in
            // sendVerifyCode do.
            mAcbSendCode.setText("获取验证码");
            mAcbSendCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String pattern = ResourceUtil.getString(context, R.string.label_count_seconds);
            // Integer division gives the whole seconds left, so 59400 ms shows as 59.
            mAcbSendCode.setText(String.format(pattern, millisUntilFinished / 1000));
        }
    }

}
