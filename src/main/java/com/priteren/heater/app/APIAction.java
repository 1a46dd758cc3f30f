/*
 * Sends the app's account and device requests to the server over the shared HTTP helper. Each
 * method checks that the required keys are present in the params map, builds a URL from the base
 * address plus an action path and method name, logs it, and posts the map. Account calls (login,
 * register, code, password) use a plain post. Device calls also pass a headers map for the caller
 * to fill. When a required key is missing, the method only logs and returns, so the given callback
 * is never invoked and the caller gets no failure signal.
 */
package com.priteren.heater.app;

import android.util.Log;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.network.okhttp.OkHttpHelper;

import java.util.Map;

public class APIAction {
    /**
     * The API's base address; the system property heater.api points the app at another server.
     */
    private static String baseUrl() {
        // The property is read on every call, so changing it at runtime affects the next request;
        // without it the fixed default address is used.
        return System.getProperty("heater.api", "https://www.heater-api.example");
    }

    public static void login(OkHttpHelper okHelper, Map<String, String> params, BaseCallback<String> callback) {
        // Only the presence of keys is checked, not their values, so a key mapped to null or an
        // empty string still passes and is sent.
        if (params == null || !params.containsKey("username") || !params.containsKey("password")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String login = baseUrl() + "//apiLoginAction.do?method=login";
        Log.i("APIAction", "url->" + login);
        okHelper.post(login, params, callback);
    }

    /**
     * Registration needs an authcode, which suggests calling sendCode first for the same username.
     */
    public static void register(OkHttpHelper okHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params == null || !params.containsKey("username") || !params.containsKey("authcode")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String register = baseUrl() + "//apiLoginAction.do?method=register";
        Log.i("APIAction", "url->" + register);
        okHelper.post(register, params, callback);
    }

    public static void sendCode(OkHttpHelper okHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params == null || !params.containsKey("username")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String resetPwdCode = baseUrl() + "//apiLoginAction.do?method=sendCode";
        Log.i("APIAction", "url->" + resetPwdCode);
        okHelper.post(resetPwdCode, params, callback);
    }

    public static void resetPassword(OkHttpHelper okHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params == null || !params.containsKey("username") || !params.containsKey("authcode") || !params.containsKey("newpassword")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        // Password reset goes to the user action rather than the login action, and needs the
        // username, authcode and newpassword keys together.
        String resetPwd = baseUrl() + "//apiUserAction.do?method=newPassword";
        Log.i("APIAction", "url->" + resetPwd);
        okHelper.post(resetPwd, params, callback);
    }

    /**
     * This is the only device call with no check, so a null params map is passed straight through
     * to postWithHeaders.
     */
    public static void getDeviceList(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        String urlDeviceList = baseUrl() + "//apiDeviceAction.do?method=getList";
        Log.i("APIAction", "url->" + urlDeviceList);
        okHelper.postWithHeaders(urlDeviceList, params, headers, callback);
    }

    public static void checkCommandResult(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        // CommandResult in DeviceSetParamModel carries a commandKey, which is the key this check
        // requires along with the device's guid, subuid and type.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType") || !params.containsKey("commandKey")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String urlCheck = baseUrl() + "//apiDeviceSetAction.do?method=checkCommandResult";
        Log.i("APIAction", "url->" + urlCheck);
        okHelper.postWithHeaders(urlCheck, params, headers, callback);
    }

    /**
     * Both add methods post to the same add action; this one identifies the device by
     * device.hardid, while addDeviceByGuid needs device.guid and device.name.
     */
    public static void addDevice(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        if (params == null || !params.containsKey("device.hardid")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String urlAddDevice = baseUrl() + "//apiDeviceAction.do?method=add";
        Log.i("APIAction", "url->" + urlAddDevice);
        okHelper.postWithHeaders(urlAddDevice, params, headers, callback);
    }

    public static void addDeviceByGuid(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        if (params == null || !params.containsKey("device.guid") || !params.containsKey("device.name")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String urlAddDevice = baseUrl() + "//apiDeviceAction.do?method=add";
        Log.i("APIAction", "url->" + urlAddDevice);
        okHelper.postWithHeaders(urlAddDevice, params, headers, callback);
    }

    public static void deleteDevice(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        // Delete and update address a device by device.id, whereas the param calls address it by
        // deviceGuid, deviceSubuid and deviceType.
        if (params == null || !params.containsKey("device.id")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String urlDeleteDevice = baseUrl() + "//apiDeviceAction.do?method=delete";
        Log.i("APIAction", "url->" + urlDeleteDevice);
        okHelper.postWithHeaders(urlDeleteDevice, params, headers, callback);
    }

    public static void getDeviceParamList(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String urlGet = baseUrl() + "//apiDeviceParamAction.do?method=getList";
        Log.i("APIAction", "url->" + urlGet);
        okHelper.postWithHeaders(urlGet, params, headers, callback);
    }

    public static void getDeviceParam(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        // Unlike the list call, fetching one parameter also requires paramKey.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType") || !params.containsKey("paramKey")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String urlGetParam = baseUrl() + "//apiDeviceParamAction.do?method=get";
        Log.i("APIAction", "url->" + urlGetParam);
        okHelper.postWithHeaders(urlGetParam, params, headers, callback);
    }

    public static void setDeviceParam(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        // The set call only requires the device triple; which parameters to set is left to
        // whatever else the caller puts in the map, and none of it is checked.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String url = baseUrl() + "//apiDeviceCfgAction.do?method=setParam";
        Log.i("APIAction", "url->" + url);
        okHelper.postWithHeaders(url, params, headers, callback);
    }

    public static void updateDevice(OkHttpHelper okHelper, Map<String, String> params, Map<String, String> headers, BaseCallback<String> callback) {
        if (params == null || !params.containsKey("device.id") || !params.containsKey("device.name")) {
            Log.i("APIAction", "params missed!");
            return;
        }
        String url = baseUrl() + "//apiDeviceAction.do?method=update";
        Log.i("APIAction", "url->" + url);
        okHelper.postWithHeaders(url, params, headers, callback);
    }
}
