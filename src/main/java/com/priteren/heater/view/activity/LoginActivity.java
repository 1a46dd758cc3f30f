/*
 * Runs the login screen. onCreate shows the policy dialog, and nothing else happens until
 * onRuleResult reports whether the user accepted. On acceptance, loadLastLogin restores saved
 * credentials from preferences and may trigger an automatic login. login checks the fields, calls
 * APIAction and, on success, stores the user, credentials and session id in preferences before
 * opening DrawerMainActivity. The register and find-password screens are started for result with
 * request codes 0 and 1; onActivityResult copies the account and password they return into the
 * input fields.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.CheckUtil;
import com.priteren.core.util.IntentUtil;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ToastUtil;
import com.priteren.core.util.ime.HideIMEUtil;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.heater.DrawerMainActivity;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.LoginResultModel;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiUserVo;
import com.priteren.heater.util.Policy;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Policy.RuleListener {
    @BindView(R.id.et_account)
    ClearableEditText mEtAccount;
    @BindView(R.id.et_pwd)
    ClearableEditText mEtPwd;
    @BindView(R.id.iv_eye)
    ImageView mIvEye;

    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.acb_login)
    AppCompatButton mAcbLogin;
    @BindView(R.id.tv_go_register)
    TextView mTvGoRegister;
    @BindView(R.id.tv_go_findpwd)
    TextView mTvGoFindpwd;

    /**
     * Read from the launching Intent's "isFromStart" extra in loadLastLogin and reset once
     * auto-login is scheduled, so automatic login fires at most once.
     */
    boolean isFromStart = false;
    /**
     * Mirrors the "preference_success_login" flag that login writes on success.
     */
    boolean isLastLoginSuccess = false;
    private String userAccount;
    private String pwd;

    /**
     * Request code 0 is RegisterActivity and 1 is FindPwdActivity, matching the codes in onClick;
     * other codes and results that are not RESULT_OK are ignored. Missing extras default to "",
     * which empties the fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {//注册成功
                if (data != null) {
                    Bundle extras = data.getExtras();
                    userAccount = extras.getString("userAccount", "");
                    pwd = extras.getString("pwd", "");

                    mEtAccount.setText(userAccount);
                    mEtPwd.setText(pwd);
                }
                return;
            }
            if (requestCode == 1) {//忘记密码
                if (data != null) {
                    Bundle extras = data.getExtras();
                    userAccount = extras.getString("userAccount", "");
                    pwd = extras.getString("pwd", "");

                    mEtAccount.setText(userAccount);
                    mEtPwd.setText(pwd);
                }

                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.iv_eye, R.id.acb_login, R.id.tv_go_register, R.id.tv_go_findpwd})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye://状态切换
                // The selected state tracks whether the password is visible. An unselected eye
                // switches to plain text, and then the state flips.
                if (!mIvEye.isSelected()) {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mIvEye.setSelected(!mIvEye.isSelected());
                break;

            case R.id.acb_login://登陆
                login();
                break;

            case R.id.tv_go_register://注册
                // Request code 0 must match the registration branch in onActivityResult.
                IntentUtil.startForResult(context, RegisterActivity.class, true, 0);
                break;

            case R.id.tv_go_findpwd://重设密码
                // Request code 1 must match the find-password branch in onActivityResult.
                IntentUtil.startForResult(context, FindPwdActivity.class, true, 1);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        HideIMEUtil.wrap(this);

        // Restoring credentials and auto-login wait for the dialog's answer in onRuleResult.
        showPolicyDialog();
    }

    /**
     * The checks run in this order: empty account, empty password, then phone format. Unlike the
     * reset screen, no button is disabled here; only the loading dialog is shown while the request
     * runs.
     */
    private void login() {
        String account = mEtAccount.getText().toString();
        String password = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(R.string.toast_phone_empty);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.toast_pwd_empty);
            return;
        }

        if (!CheckUtil.isMobileNumber(account)) {
            ToastUtil.show(R.string.toast_phone_format_error);
            return;
        }

        // The same inherited requestParams map the other requests use, cleared so only username
        // and password are sent.
        requestParams.clear();
        requestParams.put("username", account);
        requestParams.put("password", password);

        APIAction.login(okHttpHelper, requestParams, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                showLoadingWithMessage("登录中");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                ToastUtil.show(R.string.tips_network_error);
                dismissLoading();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // the result carries the session id, so it is not logged
                Log.i(tag, "result received");

                dismissLoading();

                // The response is parsed twice: first as BaseResponseModel for the status, then as
                // LoginResultModel for the user and session id.
                BaseResponseModel baseResponse = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResponse.isSuccess()) {
                    Object rs = baseResponse.getResult();
                    // A failure whose result is not a String gets the generic API-error toast.
                    if (!(rs instanceof String)) {
                        ToastUtil.show("平台API出现异常！");
                        return;
                    }
                    String retString = (String) rs;
                    if ("usernoexist".equals(retString)) {
                        ToastUtil.show("用户不存在，请检查手机号是否输入正确?");
                    } else if ("passworderror".equals(retString)) {
                        ToastUtil.show("密码错误！");
                    } else {
                        ToastUtil.show("平台API出现异常！");
                    }
                    return;
                }

                LoginResultModel model = JsonUtils.fromJson(result, LoginResultModel.class);

                // loadLastLogin reads back the success flag, user JSON, login name and password on
                // the next launch. The session id is stored alongside them.
                PreferenceUtils.put(context, "preference_success_login", true);
                String userStr = JsonUtils.toJson(model.getUser(), ApiUserVo.class);
                PreferenceUtils.put(context, "preference_last_login_user", userStr);
                PreferenceUtils.put(context, "preference_last_loginname", account);
                PreferenceUtils.put(context, "preference_last_pwd", password);
                PreferenceUtils.put(context, "preference_success_login_session", model.getJSESSIONID());

                // Starts the main screen without finishing this activity.
                IntentUtil.start(context, DrawerMainActivity.class);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // On error the loading dialog is dismissed and no toast is shown.
                Log.i(tag, "onError called!");
                dismissLoading();
            }
        });
    }

    private void showPolicyDialog() {
        String content = getString(R.string.rule_content);
        Policy.getInstance().showRuleDialog(this, getString(R.string.rule_policy_title),
                content, R.color.blue_light, this);
    }

    @Override
    public void onRuleResult(boolean accepted) {
        // Any answer other than acceptance closes the screen, so credentials are restored and
        // auto-login runs only after acceptance.
        if (accepted) {
            loadLastLogin();
        } else {
            //隐私条款不同意，关闭
            finish();
        }
    }

    @Override
    public void onPrivacyPolicyClick() {
        Intent i = new Intent(this, QuestionActivity.class);
        i.putExtra("title", getString(R.string.privacy_policy));
        i.putExtra("url", "http://www.company-docs.example/dl/help/appright.html");
        startActivity(i);
    }

    @Override
    public void onUserServiceClick() {
        Intent i = new Intent(this, QuestionActivity.class);
        i.putExtra("title", getString(R.string.terms_of_service));
        i.putExtra("url", "http://www.company-portal.example/service/user_service.html");
        startActivity(i);
    }


    protected void loadLastLogin() {
        // With no extras, isFromStart keeps its false default and auto-login cannot fire.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isFromStart")) {
                isFromStart = extras.getBoolean("isFromStart");
            }
        }

        String lastLoginName = PreferenceUtils.get(context, "preference_last_loginname", "");
        String lastPwd = PreferenceUtils.get(context, "preference_last_pwd", "");
        isLastLoginSuccess = PreferenceUtils.get(context, "preference_success_login", false);
        Log.i(tag,"isLastLoginSuccess->"+isLastLoginSuccess);
        // userVo, an inherited field, is filled only when the last login succeeded and a non-empty
        // user JSON was stored.
        if (isLastLoginSuccess) {
            String lastLoginUserStr = PreferenceUtils.get(context, "preference_last_login_user", "");
            if (!TextUtils.isEmpty(lastLoginUserStr)) {
                userVo = JsonUtils.fromJson(lastLoginUserStr, ApiUserVo.class);
            }
        }

        // The saved password is restored only when a login name was stored.
        if (!TextUtils.isEmpty(lastLoginName)) {
            mEtAccount.setText(lastLoginName);
            mEtPwd.setText(lastPwd);
        }

        // The preference defaults to true, so auto-login stays on unless it has been set to false.
        if (PreferenceUtils.get(context, "preference_is_auto_login", true)) {
            if (isFromStart && isLastLoginSuccess) {
                isFromStart = false;
                // After 500 ms, callOnClick goes through the bound listener into login, which then
                // uses the values just restored into the fields.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAcbLogin.callOnClick();
                    }
                }, 500);
            }
        }
    }
}
