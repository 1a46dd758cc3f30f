/*
 * Base preference screen that sends setting changes for one device to the server and reports the
 * outcome. onCreate must run first: it loads the device from the fragment arguments, the session
 * from saved preferences, and the HTTP helper and request maps. setParamDatas builds the request
 * from these, shows the loading dialog while the request runs, and maps the server's result code
 * to a toast. On an accepted setting it sends message what 0 to the optional handler. The device,
 * session, helper and maps are static, so every instance of this class and its subclasses shares
 * them.
 */
package com.priteren.heater.view.fragment.base;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.Log;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.network.okhttp.OkHttpHelper;
import com.priteren.core.util.IntentUtil;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.DateTime;
import com.priteren.heater.model.DeviceConfigParamModel;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiDeviceVo;
import com.priteren.heater.model.vo.ApiUserVo;
import com.priteren.heater.view.activity.LoginActivity;
import com.priteren.heater.view.fragment.dialog.LoadingDialog;
import com.priteren.heater.view.fragment.dialog.TimePickerDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class BasePreferenceFragment extends PreferenceFragment {
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    protected LoadingDialog loadingDialog;
    protected TimePickerDialog timePickerDialog;
    /**
     * Static fields: each instance's onCreate overwrites the values that every other instance also
     * reads.
     */
    protected static OkHttpHelper okHttpHelper;
    protected static String sessionId;
    /**
     * Cleared and refilled before each request, so keys from an earlier call never reach a later
     * one.
     */
    protected static Map<String, String> params;
    protected static Map<String, String> headers;
    /**
     * Set only from the "current_device_item" argument; an instance created without it keeps
     * whatever device an earlier instance stored, or null.
     */
    private static ApiDeviceVo currentDevice;
    protected Context context;

    /**
     * Stays null unless a subclass assigns it; both success paths check it before sending a
     * message.
     */
    protected BasePreferenceHandler handler;
    protected Handler uiHandler = new Handler();
    /**
     * Becomes the key of the last setting the server accepted in setParamDatas; checkSetParamDatas
     * sends its current value.
     */
    protected String pendingValue = "";
    protected int timeout = 6 * 1000;
    /**
     * checkSetParamDatas returns before any request while this is empty.
     */
    private String mTempCommandKey = "";

    public BasePreferenceFragment() {
        // Created but never stored or posted
        new Runnable() {
            @Override
            public void run() {
                checkSetParamDatas();
            }
        };
    }

    /**
     * Asks the server for the result of the command named by mTempCommandKey, for the current
     * device. Device and key must be set; params is already refilled before the session check, so
     * a missing session leaves the new values in it without sending.
     */
    private void checkSetParamDatas() {
        Log.i("BasePreferenceFragment", "checkSetParamDatas called!");
        if (currentDevice == null) {
            Log.e("BasePreferenceFragment", "mApiDeviceVo is null");
            return;
        }
        if (TextUtils.isEmpty(mTempCommandKey)) {
            Log.e("BasePreferenceFragment", "mTempCommandKey is null");
            return;
        }

        params.clear();
        params.put("deviceGuid", currentDevice.getGuid());
        params.put("deviceSubuid", currentDevice.getSubuid());
        params.put("deviceType", currentDevice.getType());
        params.put("commandKey", mTempCommandKey);

        if (TextUtils.isEmpty(sessionId)) {
            Log.e("BasePreferenceFragment", "session empty");
            return;
        }

        headers.clear();
        headers.put("JSESSIONID", sessionId);

        // Unlike setParamDatas, this does not show the loading dialog before the request, although
        // onSuccess dismisses it.
        APIAction.checkCommandResult(okHttpHelper, params, headers, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i("BasePreferenceFragment", "onRequestBefore called!");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i("BasePreferenceFragment", "onFailure called!");
            }

            @Override
            public void onSuccess(Response response, String json) {
                Log.i("BasePreferenceFragment", "result->" + json);
                // The message takes pendingValue as it stands when the response arrives, not when
                // the request was sent.
                Message message = new Message();
                message.obj = pendingValue;

                dismissLoadingDialog();
                // Quick substring test before parsing. A body missing either word, such as "{}",
                // gets the API-error toast and is never parsed.
                if (!json.contains("success") || !json.contains("result")) {
                    ToastUtil.show(R.string.toast_result_api_error);
                    return;
                }

                BaseResponseModel baseResponseModel = JsonUtils.fromJson(json, BaseResponseModel.class);
                // When the server reports failure, a string result of "error" gives the API-error
                // toast, any other string gives the system-error toast, and a non-string result is
                // only logged.
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String result = (String) baseResponseModel.getResult();
                        if ("error".equals(result)) {
                            ToastUtil.show(R.string.toast_result_api_error);
                        } else {
                            ToastUtil.show(R.string.toast_result_system_error);
                        }
                        return;
                    }

                    Log.i("BasePreferenceFragment", "data parsed!");
                    return;
                }

                // These branches show literal text rather than string resources. Only "success"
                // notifies the handler; "error", "timeout" and "fail" show a toast only.
                if (baseResponseModel.getResult() instanceof String) {
                    String result = (String) baseResponseModel.getResult();
                    if ("error".equals(result)) {
                        ToastUtil.show("平台API出现异常！");
                    } else if ("timeout".equals(result)) {
                        ToastUtil.show("设置超时，请重试！");
                    } else if ("success".equals(result)) {
                        ToastUtil.show("设置成功！");

                        if (handler != null) {
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    } else if ("fail".equals(result)) {
                        ToastUtil.show("设置失败，请重试！");
                    } else {
                        Log.i("BasePreferenceFragment", "data parsed!");
                    }
                } else {
                    Log.i("BasePreferenceFragment", "data parsed!");
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i("BasePreferenceFragment", "onError called!");
            }
        });
    }

    public void dismissTimePickerDialog() {
        if (timePickerDialog == null) {
            return;
        }

        // dismiss commits a fragment transaction, which the framework rejects once state is saved,
        // so the dialog is left open while this fragment is not resumed.
        if (!timePickerDialog.isHidden() && isResumed())
            timePickerDialog.dismiss();
    }

    protected void startLoginActivity() {
        // Passes FLAG_ACTIVITY_CLEAR_TASK to IntentUtil with the login screen as target; context
        // must already be set by onCreate.
        IntentUtil.startActivity(context, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }

        // Both checks stop the same dialog instance from being added twice under the tag
        // "loginDialog".
        if (!loadingDialog.isVisible() && !loadingDialog.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(loadingDialog, "loginDialog");
            ft.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity is kept as context, so startLoginActivity and the preference reads
        // need onCreate to have run.
        context = getActivity();
        okHttpHelper = OkHttpHelper.getInstance(context);
        // New maps replace the shared static ones for every instance, not only this one.
        params = new HashMap<>();
        headers = new HashMap<>();
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("current_device_item")) {
            currentDevice = (ApiDeviceVo) extras.getSerializable("current_device_item");
        } else {
            Log.e("BasePreferenceFragment", "extras not received!");
        }

        // sessionId is read only when the login flag is true; otherwise it keeps any value an
        // earlier instance stored.
        boolean loggedIn = PreferenceUtils.getBoolean(context, "preference_success_login", false);
        if (loggedIn) {
            String currentUserJson = PreferenceUtils.getString(context, "preference_last_login_user", "");
            if (!TextUtils.isEmpty(currentUserJson)) {
                ApiUserVo apiUserVo = JsonUtils.fromJson(currentUserJson, ApiUserVo.class);
            }
            sessionId = PreferenceUtils.getString(context, "preference_success_login_session", "");
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }

        if (!loadingDialog.isHidden() && isResumed())
            loadingDialog.dismiss();
    }

    public void showTimePickerDialog(TimePickerDialog.OnTimePickerClickListener listener, DateTime time) {
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog();
        }

        // A null time keeps whatever setTime values the reused dialog already holds.
        if (time!= null) {
            timePickerDialog.setTime(time.getHours(), time.getMinutes());
        }

        // The listener is replaced on every call, so the latest caller receives the picked time.
        timePickerDialog.setOnTimePickerClickListener(listener);
        if (!timePickerDialog.isVisible()) {
            // Runs queued transactions so that isAdded reflects earlier show or dismiss calls
            // before the second check; the returned flag is only logged.
            boolean executed = getFragmentManager().executePendingTransactions();

            Log.i("BasePreferenceFragment", "flag:"+ executed);
            if (!timePickerDialog.isAdded())
                timePickerDialog.show(getFragmentManager(), "timePickerDialog");
        }
    }

    /**
     * Sends one setting for the current device. Example: paramType "param", paramKey "mode" and
     * value "2" give param.key=mode and param.value=2. Returns without a request when there is no
     * device or no session.
     */
    protected void setParamDatas(String paramType, final String paramKey, String value) {
        Log.i("BasePreferenceFragment", "setParamDatas called!");
        if (currentDevice == null) {
            Log.e("BasePreferenceFragment", "mApiDeviceVo is null");
            return;
        }

        // Both keys of the pair use paramType as prefix; for example paramType "schedule" yields
        // "schedule.key" and "schedule.value".
        params.clear();
        params.put("deviceGuid", currentDevice.getGuid());
        params.put("deviceSubuid", currentDevice.getSubuid());
        params.put("deviceType", currentDevice.getType());
        params.put(paramType + ".key", paramKey);
        params.put(paramType + ".value", value);

        if (TextUtils.isEmpty(sessionId)) {
            Log.e("BasePreferenceFragment", "session empty");
            return;
        }

        headers.clear();
        headers.put("JSESSIONID", sessionId);

        APIAction.setDeviceParam(okHttpHelper, params, headers, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i("BasePreferenceFragment", "onRequestBefore called!");

                // Shown before the request; each of onFailure, onError and onSuccess dismisses it,
                // so no outcome leaves it open.
                showLoadingDialog();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i("BasePreferenceFragment", "onFailure called!");

                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Response response, String json) {
                Log.i("BasePreferenceFragment", "result->" + json);
                dismissLoadingDialog();
                if (!json.contains("success") || !json.contains("result")) {
                    ToastUtil.show(R.string.toast_result_api_error);
                    return;
                }

                // The first parse only reads the success flag; the body is parsed again as
                // DeviceConfigParamModel to read its string result.
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(json, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String result = (String) baseResponseModel.getResult();
                        if ("error".equals(result)) {
                            ToastUtil.show(R.string.toast_result_api_error);
                        } else {
                            ToastUtil.show(R.string.toast_result_system_error);
                        }
                        return;
                    }

                    Log.i("BasePreferenceFragment", "data parsed!");
                    return;
                }

                DeviceConfigParamModel deviceConfigParamModel = JsonUtils.fromJson(json, DeviceConfigParamModel.class);
                String result = deviceConfigParamModel.getResult();
                // Each known result code maps to its own string resource; an unknown code is only
                // logged and shows no toast.
                if ("error".equals(result)) {
                    ToastUtil.show(R.string.toast_result_api_error);
                } else if ("offline".equals(result)) {
                    ToastUtil.show(R.string.toast_result_device_offline);
                } else if ("isrunning".equals(result)) {
                    ToastUtil.show(R.string.toast_result_device_isrunning);
                } else if ("dataerror".equals(result)) {
                    ToastUtil.show(R.string.toast_result_data_error);
                } else if ("neterror".equals(result)) {
                    ToastUtil.show(R.string.tips_network_error);
                } else if ("timeout".equals(result)) {
                    ToastUtil.show(R.string.toast_result_timeout);
                } else if ("success".equals(result)) {
                    ToastUtil.show(R.string.toast_result_success);
                    Message message = new Message();
                    // pendingValue becomes paramKey, not value, so the handler receives the
                    // setting's key.
                    pendingValue = paramKey;
                    message.obj = pendingValue;

                    if (handler != null) {
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                } else if ("fail".equals(result)) {
                    ToastUtil.show(R.string.toast_result_fail);
                } else {
                    Log.i("BasePreferenceFragment", "data parsed!");
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i("BasePreferenceFragment", "onError called!");
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Receives what 0 with obj holding the accepted setting's key. This implementation takes no
     * action.
     */
    public class BasePreferenceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
