/*
 * Runs the screen for resetting a forgotten password by phone number: the user asks for a
 * verification code, then submits the account, the code and a new password entered twice. Both
 * button clicks arrive at onClick, which hands off to sendVerifyCode or resetPassword. Each of
 * these checks the input fields, refills the shared requestParams map and passes a BaseCallback to
 * APIAction. A 60-second MyCountDownTimer, created in initViews, keeps the send-code button locked
 * while a code is pending. It is canceled on a request failure and in onDestroy. After a
 * successful reset, the account and new password go back to the caller as result extras and the
 * activity finishes.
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

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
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
     * Created in initViews during onCreate and null before that, so the send-code callbacks and
     * onDestroy depend on onCreate having run first.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Holds the account and password that resetPassword last validated, so the asynchronous
     * success callback returns the submitted values even if the fields change in the meantime.
     */
    private String userAccount;
    private String pwd;

    /**
     * The generated FindPwdActivity_ViewBinding wires both buttons to this method, and the clicked
     * view's id picks the branch.
     */
    @OnClick({R.id.acb_send_code, R.id.acb_register})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acb_send_code://发送验证码
                sendVerifyCode();
                break;

            case R.id.acb_register:
                resetPassword();
                break;
        }
    }

    /**
     * The button is disabled before validation so repeated taps do nothing while a reset is in
     * progress. Each failed check shows a toast and enables the button again before returning. The
     * checks run in this order: empty phone, phone format, empty code, empty password, then a
     * password mismatch.
     */
    private void resetPassword() {
        String account = mCetAccount.getText().toString();
        String code = mCetSendCode.getText().toString();
        String password = mCetPwd.getText().toString();
        mBtnRegister.setEnabled(false);
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(R.string.toast_phone_empty);
            mBtnRegister.setEnabled(true);
            return;
        }

        if (!CheckUtil.isMobileNumber(account)) {
            ToastUtil.show(R.string.toast_phone_format_error);
            mBtnRegister.setEnabled(true);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.toast_authcode_empty);
            mBtnRegister.setEnabled(true);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.toast_pwd_empty);
            mBtnRegister.setEnabled(true);
            return;
        }

        // Plain string equality, so "abc" and "abc " count as different and the reset stops here.
        if (!password.equals(mCetConfirmPwd.getText().toString())) {
            ToastUtil.show("两次输入的密码不一致！");
            mBtnRegister.setEnabled(true);
            return;
        }
        this.userAccount = account;
        this.pwd = password;
        // requestParams is an inherited map that sendVerifyCode also fills, so clearing it drops
        // stale keys such as "sign" before this request is built.
        requestParams.clear();
        requestParams.put("username", account);
        requestParams.put("authcode", code);
        requestParams.put("newpassword", password);

        APIAction.resetPassword(okHttpHelper, requestParams, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Runs before the request is sent, hiding the keyboard and keeping the button
                // disabled until a callback enables it again.
                InputUtil.hideKeyboard(context);
                mBtnRegister.setEnabled(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.e(tag, "onFailure called", e);
                ToastUtil.show("onFailure called");
                mBtnRegister.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Enabled again before parsing, so the button works after any server answer,
                // including the error codes below.
                mBtnRegister.setEnabled(true);
                Log.i(tag, "result->" + result);
                BaseResponseModel baseResponse = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On failure the result field should hold a String status code; any other type
                // returns silently without a toast.
                if (!baseResponse.isSuccess()) {
                    Object rs = baseResponse.getResult();
                    if (!(rs instanceof String))
                        return;
                    String retString = (String) rs;
                    if ("error".equals(retString)) {
                        ToastUtil.show("平台API出现异常！");
                    } else if ("fail".equals(retString)) {
                        ToastUtil.show("找回密码失败！");
                    } else if ("errorauthcode".equals(retString)) {
                        ToastUtil.show("验证码错误！");
                    } else if ("nouser".equals(retString)) {
                        ToastUtil.show("用户不存在！");
                    } else if (baseResponse.getResult().equals("login")) {
                        navigateToLogin();
                    } else {
                        ToastUtil.show("未知错误！");
                    }
                    return;
                }
                ToastUtil.show("修改密码成功，自动跳转到登陆界面！");


                // Extras are added only when non-empty. LoginActivity.onActivityResult reads them
                // with "" defaults under request code 1.
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(userAccount))
                    intent.putExtra("userAccount", userAccount);
                if (!TextUtils.isEmpty(pwd))
                    intent.putExtra("pwd", pwd);

                // LoginActivity acts on this result only when it is RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.e(tag, "onError called", e);
                ToastUtil.show("onError called");
                mBtnRegister.setEnabled(true);
            }
        });
    }

    /**
     * Uses the same disable-validate-enable pattern as resetPassword, but checks only the phone
     * field.
     */
    private void sendVerifyCode() {
        mAcbSendCode.setEnabled(false);
        String account = mCetAccount.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(R.string.toast_phone_empty);
            mAcbSendCode.setEnabled(true);
            return;
        }

        if (!CheckUtil.isMobileNumber(account)) {
            ToastUtil.show(R.string.toast_phone_format_error);
            mAcbSendCode.setEnabled(true);
            return;
        }

        requestParams.clear();
        requestParams.put("username", account);
        // The sign is the MD5 of the account followed by the literal "android". For account
        // 13800000000 the hashed input is "13800000000android".
        String sign = Md5Util.md5(account + "android");
        requestParams.put("sign", sign);

        APIAction.sendCode(okHttpHelper, requestParams, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Starting the timer here makes onTick rewrite the button label every second, and
                // onFinish restores it after 60 s.
                countDownTimer.start();
                mAcbSendCode.setEnabled(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.e(tag, "onFailure called", e);
                ToastUtil.show("onFailure called");
                // A canceled CountDownTimer never calls onFinish, so the label and enabled state
                // are restored here by hand.
                countDownTimer.cancel();
                mAcbSendCode.setText("获取验证码");
                mAcbSendCode.setEnabled(true);
            }

            // The countdown keeps running after success, so the button stays locked until the 60 s
            // are up.
            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                ToastUtil.show("验证码发送成功，请注意查收！");
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.e(tag, "onError called", e);
                ToastUtil.show("onError called");
                countDownTimer.cancel();
                mAcbSendCode.setText("获取验证码");
                mAcbSendCode.setEnabled(true);

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks after the activity is destroyed, since each tick writes to
        // mAcbSendCode.
        countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        String title = ResourceUtil.getString(context, R.string.title_findpwd);
        setupToolbarAndStatusBar(mToolbar, title, true, mTvTitle, false);
        // The countdown lasts 60 000 ms and ticks every 1 000 ms.
        countDownTimer = new MyCountDownTimer(60 * 1000, 1000);
    }

    /**
     * An inner, non-static class, so its callbacks can reach mAcbSendCode and context on the
     * activity.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mAcbSendCode.setText("获取验证码");
            mAcbSendCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The format string receives the whole seconds left, truncated by integer division.
            // For example, 45 300 ms left gives 45.
            String msg = ResourceUtil.getString(context, R.string.label_count_seconds);
            mAcbSendCode.setText(String.format(msg, millisUntilFinished / 1000));
        }
    }
}
