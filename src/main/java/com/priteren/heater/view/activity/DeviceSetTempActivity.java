/*
 * Lets the user view and change a heater's set temperature. The device comes from the launching
 * intent and the session comes from preferences. On each resume the screen asks the platform for
 * the lower limit, upper limit and current set value, and it sends a new value when the menu
 * action is chosen. The add and sub buttons and typing all write mTargetTemp, while mSavedTemp
 * holds the last value read from or accepted by the device, and mMinTemp/mMaxTemp bound what may
 * be sent. Every request refills the inherited requestParams and requestHeaders maps, sends the
 * session as a JSESSIONID header, and handles a "login" failure result by calling navigateToLogin.
 */
package com.priteren.heater.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.DeviceConfigParamModel;
import com.priteren.heater.model.DeviceParamListModel;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiDeviceParamVo;
import com.priteren.heater.model.vo.ApiDeviceVo;
import com.priteren.heater.presenter.helper.HeaterHelper;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.text.DecimalFormat;

/**
 * All screen state lives in the doubles, the device and the session; the bound views only display
 * that state or feed typed text back into mTargetTemp.
 */
public class DeviceSetTempActivity extends BaseActivity {
    @BindView(R.id.tv_set_temp_during)
    AppCompatTextView mTvSetTempDuring;
    @BindView(R.id.iv_set_temp_add)
    AppCompatImageView ivSetTempAdd;
    @BindView(R.id.et_set_temp)
    AppCompatEditText etSetTemp;
    @BindView(R.id.iv_set_temp_sub)
    AppCompatImageView ivSetTempSub;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * This is the device every request targets. If the intent carries no "current_device_item"
     * extra it stays null, and each request method returns before sending.
     */
    ApiDeviceVo apiDeviceVo = null;

    /**
     * The no-argument constructor ties this Handler to the looper of the thread that creates the
     * activity, which is the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * mTargetTemp starts at -1.0, so the field shows "-1" until the device's set value arrives.
     * Until then both limits are 0.0, so the range check accepts only 0, and 0 equals mSavedTemp
     * and is rejected as unchanged.
     */
    private double mSavedTemp = 0.0, mMaxTemp = 0.0,mMinTemp = 0.0, mTargetTemp = -1.0;
    /**
     * Running this task is the only path to checkSetParamDatas in this class.
     */
    Runnable mCheckSetParamTask = new Runnable() {
        @Override
        public void run() {
            checkSetParamDatas();
        }
    };
    /**
     * checkSetParamDatas sends nothing while this key is empty, and it starts empty.
     */
    private String mTempCommandKey = "";

    @Override
    public void onBackPressed() {
        Log.i(tag, "onBackPressed called!");
        super.onBackPressed();
    }

    @OnClick({R.id.iv_set_temp_add, R.id.iv_set_temp_sub})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_set_temp_add:
                mTargetTemp += 1.0;
                resetUI();
                break;
            case R.id.iv_set_temp_sub:
                mTargetTemp -= 1.0;
                resetUI();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_temp);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_set_temp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_set_temp) {
            String strSetTemp = etSetTemp.getText().toString();
            if (TextUtils.isEmpty(strSetTemp)) {
                Log.i(tag, "temp null or '' ");
                ToastUtil.show("温度为空，请输入！");
                return true;
            }
            try {
                mTargetTemp = Double.parseDouble(strSetTemp);
            } catch (NumberFormatException numexp) {
                Log.e(tag, numexp.getLocalizedMessage(), numexp);
                ToastUtil.show("温度数值格式有误，请修改！");
            }
            // An exact double compare is enough here because stored values come from int casts,
            // parsed text or whole steps, so "20" parsed as 20.0 matches a saved 20.0.
            if (mTargetTemp == mSavedTemp) {
                ToastUtil.show("设置温度未变化，无需保存！");
                return true;
            }
            if (mTargetTemp < mMinTemp || mTargetTemp > mMaxTemp) {
                ToastUtil.show("超过温度范围，请修改！");
                return true;
            }
            setParamDatas();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetUI();
        requestDatas();
    }

    /**
     * Asks the platform for the outcome of the command named by mTempCommandKey. It returns
     * without a request if the device, the key or the session is missing. On a successful
     * response, a string result of "success" records mTargetTemp as saved, while "error",
     * "timeout" and "fail" each only show a toast.
     */
    private void checkSetParamDatas() {
        Log.i(tag, "checkSetParamDatas called!");
        if (null == apiDeviceVo) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }
        if (TextUtils.isEmpty(mTempCommandKey)) {
            Log.e(tag, "mTempCommandKey is null");
            return;
        }
        // requestParams and requestHeaders are shared by every request here. They are cleared
        // first so that keys from an earlier call are not sent again.
        requestParams.clear();
        requestParams.put("deviceGuid", apiDeviceVo.getGuid());
        requestParams.put("deviceSubuid", apiDeviceVo.getSubuid());
        requestParams.put("deviceType", apiDeviceVo.getType());
        requestParams.put("commandKey", mTempCommandKey);
        if (TextUtils.isEmpty(sessionId)) {
            Log.e(tag, "session empty");
            return;
        }
        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);
        APIAction.checkCommandResult(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                dismissLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                dismissLoading();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                dismissLoading();

                // This substring test runs before JSON parsing: a body missing either word is
                // reported as an API error and is never parsed.
                if (!result.contains("success") || !result.contains("result")) {
                    ToastUtil.show("平台API出现异常！");
                    return;
                }
                BaseResponseModel baseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // When isSuccess is false and the result is a string, "error" shows an API error,
                // "login" goes to the login screen and any other string shows an unhandled-error
                // toast. A non-string result reaches only the log line.
                if (!baseModel.isSuccess()) {
                    if (baseModel.getResult() instanceof String) {
                        String strResult = (String)baseModel.getResult();
                        if ("error".equals(strResult)) {
                            ToastUtil.show("平台API出现异常！");
                            return;
                        }
                        if (!baseModel.getResult().equals("login")) {
                            ToastUtil.show("未处理异常！");
                            return;
                        }
                        navigateToLogin();
                    }
                } else if (baseModel.getResult() instanceof String) {
                    String strResult = (String)baseModel.getResult();
                    if ("error".equals(strResult)) {
                        ToastUtil.show("平台API出现异常！");
                        return;
                    }
                    if ("timeout".equals(strResult)) {
                        ToastUtil.show("设置超时，请重试！");
                        return;
                    }
                    if ("success".equals(strResult)) {
                        ToastUtil.show("设置成功！");
                        // Once recorded, saving the same number again is rejected as unchanged in
                        // onOptionsItemSelected.
                        mSavedTemp = mTargetTemp;
                        return;
                    }
                    if ("fail".equals(strResult)) {
                        ToastUtil.show("设置失败，请重试！");
                        return;
                    }
                }
                Log.i(tag, "data parsed!");
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i(tag, "onError called!");
            }
        });
    }

    /**
     * Fetches the parameters listed by HeaterHelper.generateTempParamKeys and copies the lower
     * limit, upper limit and current set value into the fields, then redraws. The failure handling
     * matches checkSetParamDatas but uses string resources for the toasts.
     */
    private void requestDatas() {
        Log.i(tag, "requestDatas called!");
        if (null == apiDeviceVo) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }
        requestParams.clear();
        requestParams.put("deviceGuid", apiDeviceVo.getGuid());
        requestParams.put("deviceSubuid", apiDeviceVo.getSubuid());
        requestParams.put("deviceType", apiDeviceVo.getType());
        requestParams.put("deviceParamKeys", HeaterHelper.generateTempParamKeys());
        if (TextUtils.isEmpty(sessionId)) {
            Log.e(tag, "session empty");
            return;
        }
        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);
        APIAction.getDeviceParamList(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                showLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                dismissLoading();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                dismissLoading();

                if (!result.contains("success") || !result.contains("result")) {
                    ToastUtil.show(R.string.toast_result_api_error);
                    return;
                }
                BaseResponseModel baseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseModel.isSuccess()) {
                    if (baseModel.getResult() instanceof String) {
                        String strResult = (String) baseModel.getResult();
                        if ("error".equals(strResult)) {
                            ToastUtil.show(R.string.toast_result_api_error);
                            return;
                        }
                        if(!baseModel.getResult().equals("login")){
                            ToastUtil.show(R.string.toast_result_system_error);
                            return;
                        }
                        navigateToLogin();
                    }
                } else {
                    // The body is parsed a second time as a parameter list with one entry per
                    // returned key. Keys other than the three handled below are skipped.
                    DeviceParamListModel paramListModel=JsonUtils.fromJson(result, DeviceParamListModel.class);
                    if (paramListModel != null) {
                        for (ApiDeviceParamVo apiDeviceParam : paramListModel.getResult()) {
                            int key=apiDeviceParam.getKey();
                            switch (key){
                                case HeaterHelper.HEATER_KEYS_DEVICE_TEMP_SET_LOWER_LIMIT: // minimum temperature
                                    // Only "INT" parameters are read. The value may be an Integer
                                    // or a Double and is cast to int, so a Double 25.7 becomes 25
                                    // and is stored as 25.0. Other types, or a missing type, leave
                                    // the field unchanged.
                                    if(TextUtils.isEmpty(apiDeviceParam.getType()))break;
                                    if(apiDeviceParam.getType().equals("INT")){
                                        if(apiDeviceParam.getValue() instanceof Integer) {
                                            mMinTemp = (int) apiDeviceParam.getValue();
                                        }else if(apiDeviceParam.getValue() instanceof Double){
                                            mMinTemp = (int) (double) apiDeviceParam.getValue();
                                        }
                                    }
                                    break;
                                case HeaterHelper.HEATER_KEYS_DEVICE_TEMP_SET_UPPER_LIMIT: // maximum temperature
                                    if(TextUtils.isEmpty(apiDeviceParam.getType()))break;
                                    if(apiDeviceParam.getType().equals("INT")){
                                        if(apiDeviceParam.getValue() instanceof Integer) {
                                            mMaxTemp = (int) apiDeviceParam.getValue();
                                        }else if(apiDeviceParam.getValue() instanceof Double){
                                            mMaxTemp = (int) (double) apiDeviceParam.getValue();
                                        }
                                    }
                                    break;
                                case HeaterHelper.HEATER_KEYS_DEVICE_TEMP_SET: // current set temperature
                                    if(TextUtils.isEmpty(apiDeviceParam.getType()))break;
                                    if(apiDeviceParam.getType().equals("INT")){
                                        if(apiDeviceParam.getValue() instanceof Integer) {
                                            mSavedTemp = (int) apiDeviceParam.getValue();
                                        }else if(apiDeviceParam.getValue() instanceof Double){
                                            mSavedTemp = (int) (double) apiDeviceParam.getValue();
                                        }
                                        // The target follows the fetched value, replacing anything
                                        // typed or stepped while the request was in flight.
                                        mTargetTemp = mSavedTemp;
                                    }
                                    break;
                            }
                        }
                        resetUI();
                    } else {
                        Log.e(tag, "parse data as null !");
                    }
                }
                Log.i(tag, "request data,and call resetUI!");
                // This line is also reached after navigateToLogin, after a non-string failure
                // result and when the list model is null, so the fields are redrawn with whatever
                // values they hold.
                resetUI();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i(tag, "onError called!");
                dismissLoading();
            }
        });
    }

    /**
     * Writes mTargetTemp into the field as a whole number and shows the allowed range. It then
     * attaches a watcher that parses typed text back into mTargetTemp.
     */
    private void resetUI() {
        // DecimalFormat rounds half-even by default: 21.6 shows as "22" and 22.5 also shows as
        // "22".
        DecimalFormat df = new DecimalFormat("#0");
        // setText fires watchers attached by earlier calls, and they parse the rounded text back.
        // So a typed 21.6 stepped up to 22.6 shows as "23", and mTargetTemp becomes 23.0.
        etSetTemp.setText(df.format(mTargetTemp));
        // The limits are concatenated as double strings, such as "5.0" and "35.0", into the
        // label_device_set_temp format, and Html.fromHtml renders the resource's markup.
        mTvSetTempDuring.setText(Html.fromHtml(getString(R.string.label_device_set_temp,"" + mMinTemp, "" + mMaxTemp)));
        etSetTemp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strSetTemp = etSetTemp.getText().toString();
                if (TextUtils.isEmpty(strSetTemp)) {
                    Log.i(tag, "temp null or '' ");
                    return;
                }
                // Typing writes mTargetTemp directly, so later button steps start from the typed
                // value. Text that is not a number yet (".") keeps the last value.
                try {
                    mTargetTemp = Double.parseDouble(strSetTemp);
                } catch (NumberFormatException numexp) {
                    Log.e(tag, numexp.getLocalizedMessage(), numexp);
                }
            }
        });
    }

    /**
     * Sends mTargetTemp under the fixed key "13" in the paramInt.key and paramInt.value fields.
     * Concatenation formats the value, so 25.0 is sent as "25.0". Missing device or session stops
     * it before sending.
     */
    private void setParamDatas() {
        Log.i(tag, "setParamDatas called!");
        if (null == apiDeviceVo) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }
        requestParams.clear();
        requestParams.put("deviceGuid", apiDeviceVo.getGuid());
        requestParams.put("deviceSubuid", apiDeviceVo.getSubuid());
        requestParams.put("deviceType", apiDeviceVo.getType());
        requestParams.put("paramInt.key", "13");
        requestParams.put("paramInt.value", "" + mTargetTemp);
        if (TextUtils.isEmpty(sessionId)) {
            Log.e(tag, "session empty");
            return;
        }
        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);
        APIAction.setDeviceParam(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                showLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                dismissLoading();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                dismissLoading();

                if (!result.contains("success") || !result.contains("result")) {
                    ToastUtil.show(R.string.toast_result_api_error);
                    return;
                }
                BaseResponseModel baseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseModel.isSuccess()) {
                    if (baseModel.getResult() instanceof String) {
                        String strResult = (String) baseModel.getResult();
                        if ("error".equals(strResult)) {
                            ToastUtil.show(R.string.toast_result_api_error);
                            return;
                        }
                        if(!baseModel.getResult().equals("login")){
                            ToastUtil.show(R.string.toast_result_system_error);
                            return;
                        }
                        navigateToLogin();
                    }
                } else {
                    // On success the body is parsed again as DeviceConfigParamModel, and its
                    // string result selects one toast. Only "success" updates mSavedTemp, and an
                    // unlisted string reaches only the log line.
                    DeviceConfigParamModel configResultModel = JsonUtils.fromJson(result, DeviceConfigParamModel.class);
                    String strResult = configResultModel.getResult();
                    if ("error".equals(strResult)) {
                        ToastUtil.show(R.string.toast_result_api_error);
                        return;
                    }
                    if ("offline".equals(strResult)) {
                        ToastUtil.show(R.string.toast_result_device_offline);
                        return;
                    }
                    if ("isrunning".equals(strResult)) {
                        ToastUtil.show(R.string.toast_result_device_isrunning);
                        return;
                    }
                    if ("dataerror".equals(strResult)) {
                        ToastUtil.show(R.string.toast_result_data_error);
                        return;
                    }
                    if ("neterror".equals(strResult)) {
                        ToastUtil.show(R.string.tips_network_error);
                        return;
                    }
                    if ("timeout".equals(strResult)) {
                        ToastUtil.show(R.string.toast_result_timeout);
                        return;
                    }
                    if ("success".equals(strResult)) {
                        ToastUtil.show(R.string.toast_result_success);
                        mSavedTemp = mTargetTemp;
                        return;
                    }
                    if ("fail".equals(strResult)) {
                        ToastUtil.show(R.string.toast_result_fail);
                        return;
                    }
                }
                Log.i(tag, "data parsed!");
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i(tag, "onError called!");
                dismissLoading();
            }
        });
    }

    /**
     * Called from onCreate after binding. It sets the title, reads the device and reads the stored
     * session. The session defaults to empty, and each request method then returns before sending.
     */
    protected void initData() {
        String strActivityTitle = ResourceUtil.getString(context,R.string.title_device_set_temp);
        setupToolbar(toolbar, strActivityTitle, true, tvTitle);
        // extras pass
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("current_device_item")) {
            // The extra must hold a Serializable ApiDeviceVo; any other type makes this cast throw
            // ClassCastException.
            apiDeviceVo = (ApiDeviceVo) bundle.getSerializable("current_device_item");
        } else {
            Log.e(tag, "extras not received!");
        }
        sessionId=PreferenceUtils.getString(context, "preference_success_login_session", "");
    }
}
