/*
 * Shows the settings screen for one heater device. The activity reads the chosen device from its
 * launching Intent into a static field that the nested preference fragment also reads, then places
 * that fragment in its container. On each resume the fragment asks the server for the device's
 * parameters, copies power, set temperature, work mode, clock type and status and clock times into
 * its fields, and redraws the summaries and entry targets from them. Turning the power switch
 * sends a power command. The switch moves only when a reply, or a later delayed command-result
 * check, reports "success" and copies targetPower into powerStatus. All three requests reuse the
 * same inherited params and headers maps, and each clears them before refilling.
 */
package com.priteren.heater.view.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.network.okhttp.OkHttpHelper;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.DateTime;
import com.priteren.heater.model.DeviceConfigParamModel;
import com.priteren.heater.model.DeviceParamListModel;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiDeviceParamVo;
import com.priteren.heater.model.vo.ApiDeviceVo;
import com.priteren.heater.model.vo.ApiUserVo;
import com.priteren.heater.presenter.helper.HeaterHelper;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.priteren.heater.view.fragment.base.BasePreferenceFragment;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;

/**
 * Hosts the device settings screen; the toolbar and title view are bound by ButterKnife in
 * onCreate before initView reads them.
 */
public class DeviceSetActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Static so that the static nested fragment can read it; every Intent the fragment builds
     * passes this same object on under "current_device_item". Being static it is not tied to one
     * activity instance, so a launch without the extra keeps whatever an earlier launch stored, or
     * null.
     */
    private static ApiDeviceVo currentDevice;

    /**
     * Replaces the content of the given container with the fragment.
     *
     * @param containerViewId The ID that the fragment should be attached to
     * @param fragment        The fragment that will populate the given container ID
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void replaceFragment(int containerViewId, Fragment fragment) {
        // commit() schedules the transaction instead of running it at once, so the fragment's
        // onCreate runs after initView returns; by then currentDevice has already been assigned
        // above.
        getFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
    }

    @Override
    protected void initView() {
        String title = ResourceUtil.getString(context, R.string.title_device_set);
        setupToolbar(mToolbar, title, true, mTvTitle);

        Bundle extras = getIntent().getExtras();
        // The device arrives as a Serializable under "current_device_item", the same key the
        // fragment uses in the Intents it builds for the sub-screens.
        if (extras != null && extras.containsKey("current_device_item")) {
            currentDevice = (ApiDeviceVo) extras.getSerializable("current_device_item");
        } else {
            Log.e(tag, "extras not received!");
        }

        // The fragment is installed only when the inflated layout has the container view; without
        // it the screen shows no preferences.
        if (findViewById(R.id.fl_device_set) != null) {
            replaceFragment(R.id.fl_device_set, new GeneralPreferenceFragment());
        }

        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        // Stored user and session are read only after a recorded successful login; both lookups
        // default to an empty string when nothing is stored.
        if (PreferenceUtils.getBoolean(context, "preference_success_login", false)) {

            /* 上一已登录用户 */
            String userJson = PreferenceUtils.getString(context, "preference_last_login_user", "");
            // An empty string means no user was stored, so JSON parsing is skipped.
            if (!TextUtils.isEmpty(userJson)) {
                ApiUserVo userVo = JsonUtils.fromJson(userJson, ApiUserVo.class);
            }

            //用户会话信息
            String session = PreferenceUtils.getString(context, "preference_success_login_session", "");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set);
        ButterKnife.bind(this);

        // setContentView and ButterKnife.bind must run first, because initView uses the bound
        // toolbar and title view and looks up the fragment container.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }


    private void refreshData() {

    }

    /**
     * Device settings: power switch and entries for temperature, mode, clock and faults.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

        /**
         * Filled by key in findPreferences once the XML is loaded; any of them can be null if the
         * XML has no such key, which is why later code checks before use.
         */
        private SwitchPreference powerPreference;
        private Preference tempPreference;
        private Preference modePreference;

        private Preference clockPreference;
        private Preference faultsPreference;

        /**
         * Power state last reported by the device, 1 for on and 0 for off; -1 means not yet read,
         * and while it is -1 a toggle only shows a toast and sends nothing.
         */
        private int powerStatus = -1;
        /**
         * The state a toggle asks for, 1 or 0; it becomes powerStatus only when a command reports
         * success.
         */
        private int targetPower = -1;
        /**
         * Filled from the parameter list; setTemp and workMode with modeOptions are turned into
         * the temperature and mode summaries.
         */
        private int setTemp = 0;
        private int workMode = 0;
        private String[] modeOptions;

        /**
         * Both stay -1 until read. clockType decides the clock entry in updatePreferenceUI: 0
         * disables it, 1 opens the countdown screen, 2 the real-time clock screen.
         */
        private int clockStatus = -1;
        private int clockType = -1;

        private DateTime clockStartTime;//倒计时开始时间
        private DateTime clockEndTime;//倒计时结束时间

        /**
         * Command key polled by checkSetParamDatas; while it is empty that check returns without
         * sending a request.
         */
        private String tempCommandKey = "";

        /**
         * Posted with a delay of timeout after a power-command reply that ends without a final
         * state, to ask the server for that command's result.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                checkSetParamDatas();
            }
        };

        /**
         * method that trigger a power command
         */
        private void setParamDatas() {
            Log.i("BasePreferenceFragment", "setParamDatas called!");

            // Without a device there is nothing to address, so no command is sent.
            if (currentDevice == null) {
                Log.e("BasePreferenceFragment", "mApiDeviceVo is null");
                return;
            }

            // params and headers are shared with requestDeviceDatas and checkSetParamDatas, so
            // they are cleared first to drop keys such as deviceParamKeys or commandKey left by
            // the previous call.
            params.clear();
            params.put("deviceGuid", currentDevice.getGuid());
            params.put("deviceSubuid", currentDevice.getSubuid());
            params.put("deviceType", currentDevice.getType());

            // Key 14 is the power parameter, the key requestDeviceDatas reads as power. The value
            // is targetPower as text, for example "1" for on.
            params.put("paramEnum.key", "14");
            params.put("paramEnum.value", targetPower + "");


            // An empty session stops the command here, after params were already filled; nothing
            // is sent and no dialog is shown.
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
                    // The loading dialog opened here is closed in the failure, error and success
                    // callbacks alike.
                    showLoadingDialog();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    Log.i("BasePreferenceFragment", "onFailure called!");
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(Response response, String result) {

                    Log.i("BasePreferenceFragment", "result->" + result);

                    dismissLoadingDialog();

                    // A plain text check before parsing: a body lacking either "success" or
                    // "result" is not parsed and shows the API-error toast. Example: a body of {}
                    // fails this check.
                    if (result.contains("success") && result.contains("result")) {

                        BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                        // For a failed reply, a String result picks the outcome: "error" shows the
                        // API-error toast, "login" starts the login screen, any other text shows
                        // the system-error toast. A result that is not a String shows nothing.
                        if (!model.isSuccess()) {

                            dismissLoadingDialog();

                            if (model.getResult() instanceof String) {

                                if ("error".equals(model.getResult())) {
                                    ToastUtil.show(R.string.toast_result_api_error);
                                    return;
                                }

                                if (!model.getResult().equals("login")) {
                                    ToastUtil.show(R.string.toast_result_system_error);
                                    return;
                                } else {
                                    // Unlike the other branches this does not return, so control
                                    // continues to the delayed result check below.
                                    startLoginActivity();
                                }
                            }

                        } else {

                            // The same body is parsed again as DeviceConfigParamModel so that its
                            // result can be read as a String state.
                            DeviceConfigParamModel paramModel = JsonUtils.fromJson(result, DeviceConfigParamModel.class);

                            String resultState = paramModel.getResult();


                            // Each known state shows its own toast and returns; only "success"
                            // also changes any field.
                            if ("error".equals(resultState)) {
                                ToastUtil.show(R.string.toast_result_api_error);
                                return;
                            }
                            if ("offline".equals(resultState)) {
                                //离线，设置无效
                                ToastUtil.show(R.string.toast_result_device_offline);
                                return;
                            }
                            if ("isrunning".equals(resultState)) {
                                //其他人操作中
                                ToastUtil.show(R.string.toast_result_device_isrunning);
                                return;
                            }
                            if ("dataerror".equals(resultState)) {
                                //数据错误
                                ToastUtil.show(R.string.toast_result_data_error);
                                return;
                            }
                            if ("neterror".equals(resultState)) {
                                //网络问题
                                ToastUtil.show(R.string.tips_network_error);
                                return;
                            }
                            if ("timeout".equals(resultState)) {
                                //网络超时
                                ToastUtil.show(R.string.toast_result_timeout);
                                return;
                            }
                            if ("success".equals(resultState)) {
                                //命令设置成功
                                ToastUtil.show(R.string.toast_result_success);

                                // The switch moves only after the device confirms: powerStatus
                                // takes the requested value and updatePreferenceUI sets the switch
                                // from it. Example: powerStatus 0, targetPower 1, reply "success"
                                // gives powerStatus 1 and a checked switch.
                                powerStatus = targetPower;

                                updatePreferenceUI();
                                return;
                            }
                            if ("fail".equals(resultState)) {
                                //command failed
                                ToastUtil.show(R.string.toast_result_fail);
                                return;
                            }

                        }

                        Log.i("BasePreferenceFragment", "data parsed!");

                        // Reached only when nothing above returned: a failed reply whose result is
                        // "login" or not a String, or a successful reply whose state matches none
                        // of the listed strings. The result check then runs once after timeout.
                        uiHandler.postDelayed(refreshRunnable, timeout);

                    } else {
                        ToastUtil.show(R.string.toast_result_api_error);
                        return;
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
         * Only the power switch gets a listener; the temperature, mode and faults entries open
         * their activities through Preference intents, each carrying currentDevice. The clock
         * entry is left out here because its target depends on clockType, which is known only
         * after the data request.
         */
        private void setPreferenceIntents() {
            if (powerPreference != null) {
                powerPreference.setOnPreferenceChangeListener(this);
            }

            if (tempPreference != null) {
                Intent intent = new Intent(context, DeviceSetTempActivity.class);
                intent.putExtra("current_device_item", currentDevice);
                tempPreference.setIntent(intent);
            }

            if (modePreference != null) {
                Intent intent = new Intent(context, DeviceSelectModeActivity.class);
                intent.putExtra("current_device_item", currentDevice);
                modePreference.setIntent(intent);
            }

            if (faultsPreference != null) {
                Intent intent = new Intent(context, DeviceFaultsActivity.class);
                intent.putExtra("current_device_item", currentDevice);
                faultsPreference.setIntent(intent);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.settings_device_set);
            setHasOptionsMenu(true);

            // Preferences must be inflated first so findPreferences can find them, and context
            // must be set before setPreferenceIntents builds Intents with it.
            findPreferences();
            initContext();
            setPreferenceIntents();
        }

        /**
         * 设备开关控制
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            Log.i("BasePreferenceFragment", "onPreferenceChange called!");
            Log.i("BasePreferenceFragment", preference.getKey());

            // Only the power switch is handled; for any other key false is returned, so its value
            // stays as it was.
            if (preference.getKey().equals("key_settings_device_power")) {

                // The proposed value is a Boolean for the switch's new checked state: true maps to
                // 1, false to 0.
                targetPower = ((Boolean) o) ? 1 : 0;//获取目标状态值

                // Returning true while the state is unknown lets the switch change on screen,
                // though no command is sent.
                if (powerStatus == -1) {
                    ToastUtil.show("未获取设备开关状态！");
                    return true;
                }

                // When the request matches the known state there is nothing to send, and the
                // change is accepted.
                if (targetPower == powerStatus) {
                    return true;
                }

                // Returning false keeps the switch where it was; it moves only when
                // updatePreferenceUI runs after a "success" reply. Example: switch off,
                // powerStatus 0, user turns it on: targetPower becomes 1, a command is sent, and
                // the switch stays off until success.
                setParamDatas();
                return false;
            }

            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Log.i("BasePreferenceFragment", "onPreferenceClick called!");

            String preferenceKey = preference.getKey();

            switch (preferenceKey) {
                case "key_settings_device_power":
                    Log.i("BasePreferenceFragment", "power");

                    // Here the switch has already toggled, so its current checked state is read as
                    // the target.
                    targetPower = powerPreference.isChecked() ? 1 : 0;//获取目标状态值

                    if (powerStatus == -1) {
                        ToastUtil.show("未获取设备开关状态！");
                        // Redrawing puts the switch back to match powerStatus; with -1 that means
                        // unchecked.
                        updatePreferenceUI();
                        return true;
                    }

                    if (targetPower == powerStatus) {
                        ToastUtil.show("设备开关未变动，无需保存！");
                        updatePreferenceUI();
                        return true;
                    }


                    // The result arrives through the callback in setParamDatas, which redraws the
                    // switch on success.
                    setParamDatas();
                    return false;
                default:
                    break;
            }


            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Data is requested on every resume so values changed in the sub-screens show on
            // return; the immediate redraw uses the fields as they are, and the request's callback
            // redraws again once data arrives.
            requestDeviceDatas();
            updatePreferenceUI();
        }

        private void initContext() {
            // The hosting activity serves as context for Intents, string lookups and the base
            // fragment's helpers.
            context = getActivity();
        }

        private void findPreferences() {
            powerPreference = (SwitchPreference) findPreference("key_settings_device_power");
            tempPreference = findPreference("key_settings_device_temp");
            modePreference = findPreference("key_settings_device_model");

            clockPreference = findPreference("key_settings_device_set_clock");

            faultsPreference = findPreference("key_settings_device_msg");
        }

        /**
         * 请求所有设备属性和设备状态
         */
        private void requestDeviceDatas() {
            Log.i("BasePreferenceFragment", "requestDatas called!");

            if (currentDevice == null) {
                Log.e("BasePreferenceFragment", "mApiDeviceVo is null");
                return;
            }

            // HeaterHelper supplies all parameter keys to query in one request.
            String deviceParamKeys = HeaterHelper.generateDeviceSetParamKeys();

            params.clear();
            params.put("deviceGuid", currentDevice.getGuid());
            params.put("deviceSubuid", currentDevice.getSubuid());
            params.put("deviceType", currentDevice.getType());
            params.put("deviceParamKeys", deviceParamKeys);

            headers.clear();
            headers.put("JSESSIONID", sessionId);

            APIAction.getDeviceParamList(okHttpHelper, params, headers, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                    Log.i("BasePreferenceFragment", "onRequestBefore called!");
                    showLoadingDialog();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    Log.i("BasePreferenceFragment", "onFailure called!");
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(Response response, String result) {

                    Log.i("BasePreferenceFragment", "result->" + result);

                    dismissLoadingDialog();

                    // Same text check and failure handling as in setParamDatas; "login" starts the
                    // login screen and falls through to the log line.
                    if (result.contains("success") && result.contains("result")) {

                        BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                        if (!model.isSuccess()) {
                            if (model.getResult() instanceof String) {

                                if ("error".equals(model.getResult())) {
                                    ToastUtil.show(R.string.toast_result_api_error);
                                    return;
                                }

                                if (!model.getResult().equals("login")) {
                                    ToastUtil.show(R.string.toast_result_system_error);
                                    return;
                                } else {
                                    startLoginActivity();
                                }
                            }

                        } else {
                            //数据查询成功

                            DeviceParamListModel paramListModel = JsonUtils.fromJson(result, DeviceParamListModel.class);
                            if (paramListModel != null) {

                                // Each returned parameter updates one field chosen by its key;
                                // unknown keys are ignored, and fields whose keys are absent keep
                                // their earlier values.
                                for (ApiDeviceParamVo paramVo : paramListModel.getResult()) {

                                    int key = paramVo.getKey();

                                    switch (key) {
                                        case HeaterHelper.HEATER_KEYS_DEVICE_TEMP_SET://Temp
                                            // A value is taken only when its type tag matches what
                                            // the key expects: INT for temperature, ENUM for
                                            // power, mode and clock, TIME for the clock times.
                                            if (!TextUtils.isEmpty(paramVo.getType())) {
                                                if (paramVo.getType().equals("INT")) {
                                                    // The value may be an Integer or a Double; a Double
                                                    // is truncated, so 1.0 gives 1 and 45.7 gives 45.
                                                    // Any other type leaves the field unchanged.
                                                    if (paramVo.getValue() instanceof Integer) {
                                                        setTemp = (int) paramVo.getValue();
                                                    } else if (paramVo.getValue() instanceof Double) {
                                                        setTemp = (int) (double) paramVo.getValue();
                                                    }
                                                }
                                            }
                                            break;
                                        case HeaterHelper.HEATER_KEYS_DEVICE_POWER_STATUS://Power
                                            if (!TextUtils.isEmpty(paramVo.getType())) {
                                                if (paramVo.getType().equals("ENUM")) {
                                                    if (paramVo.getValue() instanceof Integer) {
                                                        powerStatus = (int) paramVo.getValue();
                                                    } else if (paramVo.getValue() instanceof Double) {
                                                        powerStatus = (int) (double) paramVo.getValue();
                                                    }
                                                }
                                            }
                                            break;
                                        case HeaterHelper.HEATER_KEYS_DEVICE_WORK_MODE://WorkMode
                                            if (!TextUtils.isEmpty(paramVo.getType())) {
                                                if (paramVo.getType().equals("ENUM")) {
                                                    if (paramVo.getValue() instanceof Integer) {
                                                        workMode = (int) paramVo.getValue();
                                                    } else if (paramVo.getValue() instanceof Double) {
                                                        workMode = (int) (double) paramVo.getValue();
                                                    }
                                                    // Options are stored only with an ENUM work mode and
                                                    // are used to turn workMode into the mode summary
                                                    // text.
                                                    modeOptions = paramVo.getOptions();//获取模式选项
                                                }
                                            }
                                            break;
                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_TYPE://ClockType
                                            if (!TextUtils.isEmpty(paramVo.getType())) {
                                                if (paramVo.getType().equals("ENUM")) {
                                                    if (paramVo.getValue() instanceof Integer) {
                                                        clockType = (int) paramVo.getValue();
                                                    } else if (paramVo.getValue() instanceof Double) {
                                                        clockType = (int) (double) paramVo.getValue();
                                                    }
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_STATUS://ClockStatus
                                            if (!TextUtils.isEmpty(paramVo.getType())) {
                                                if (paramVo.getType().equals("ENUM")) {
                                                    if (paramVo.getValue() instanceof Integer) {
                                                        clockStatus = (int) paramVo.getValue();
                                                    } else if (paramVo.getValue() instanceof Double) {
                                                        clockStatus = (int) (double) paramVo.getValue();
                                                    }
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_1_START://ClockStartTime
                                            if (!TextUtils.isEmpty(paramVo.getType())) {
                                                if (paramVo.getType().equals("TIME")) {
                                                    // A TIME value is turned back into text and parsed
                                                    // as a DateTime JSON object; an empty text leaves
                                                    // the previous time in place.
                                                    String json = paramVo.getValue().toString();
                                                    if (!TextUtils.isEmpty(json)) {
                                                        clockStartTime = JsonUtils.fromJson(json, DateTime.class);
                                                    }
                                                }
                                            }
                                            break;
                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_1_END://ClockEndTime
                                            if (!TextUtils.isEmpty(paramVo.getType())) {
                                                if (paramVo.getType().equals("TIME")) {
                                                    String json = paramVo.getValue().toString();
                                                    if (!TextUtils.isEmpty(json)) {
                                                        clockEndTime = JsonUtils.fromJson(json, DateTime.class);
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;

                                    }

                                }

                                // The UI is redrawn once, after every parameter has been applied.
                                updatePreferenceUI();

                            } else {
                                Log.e("BasePreferenceFragment", "parse data as null !");
                            }

                        }

                        Log.i("BasePreferenceFragment", "data parsed!");
                        return;

                    } else {
                        ToastUtil.show(R.string.toast_result_api_error);
                        return;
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
         * 更新设备配置界面
         */
        private void updatePreferenceUI() {
            Log.i("BasePreferenceFragment", "resetPreferenceUI called!");

            if (tempPreference != null) {
                // The switch shows on only when powerStatus is exactly 1, so the unknown state -1
                // shows as off.
                powerPreference.setChecked(powerStatus == 1);//设置Power状态
            }

            if (tempPreference != null) {
                String summary = ResourceUtil.getString(context, R.string.label_device_info_set_temp);
                // The label resource is a format string filled with setTemp.
                tempPreference.setSummary(String.format(summary, setTemp));//设置温度
            }

            if (modePreference != null) {
                modePreference.setSummary(HeaterHelper.getDeviceWorkMode(workMode, modeOptions));//设置模式字符
            }

            if (clockPreference != null) {//设置定时状态字符

                // Times count as set only when both exist and at least one of their hours or
                // minutes is non-zero. Example: start 00:00 and end 00:00 give false; start 00:00
                // and end 01:30 give true.
                boolean hasTime = (clockStartTime != null && clockEndTime != null && (clockStartTime.getHours() != 0 || clockStartTime.getMinutes() != 0 || clockEndTime.getHours() != 0 || clockEndTime.getMinutes() != 0));

                // HeaterHelper builds the clock summary from status, type and this flag.
                clockPreference.setSummary(HeaterHelper.getDeviceClockState(context,clockStatus, clockType, hasTime));
            }

            //设置定时配置界面动作
            if (clockPreference != null) {
                // Any clockType other than 0, 1 or 2, including the initial -1, leaves the entry's
                // intent and enabled state as they were.
                if (clockType == 0) {
                    Log.i("BasePreferenceFragment", "不支持定时");
                    clockPreference.setEnabled(false);
                } else if (clockType == 1) {

                    Log.i("BasePreferenceFragment", "倒计时定时类型");
                    Intent intent = new Intent(context, DeviceSetClock1Activity.class);
                    intent.putExtra("current_device_item", currentDevice);
                    clockPreference.setIntent(intent);

                } else if (clockType == 2) {

                    Log.i("BasePreferenceFragment", "实时时钟定时类型");
                    Intent intent = new Intent(context, DeviceSetClockActivity.class);
                    intent.putExtra("current_device_item", currentDevice);
                    clockPreference.setIntent(intent);
                }
            }
        }

        /**
         * 查询之前设置的命令状态
         */
        private void checkSetParamDatas() {
            Log.i("BasePreferenceFragment", "checkSetParamDatas called!");

            if (currentDevice == null) {
                Log.e("BasePreferenceFragment", "mApiDeviceVo is null");
                return;
            }

            // Without a stored command key there is no command to ask about.
            if (TextUtils.isEmpty(tempCommandKey)) {
                Log.e("BasePreferenceFragment", "mTempCommandKey is null");
                return;
            }

            params.clear();
            params.put("deviceGuid", currentDevice.getGuid());
            params.put("deviceSubuid", currentDevice.getSubuid());
            params.put("deviceType", currentDevice.getType());
            params.put("commandKey", tempCommandKey);

            if (TextUtils.isEmpty(sessionId)) {
                Log.e("BasePreferenceFragment", "session empty");
                return;
            }
            headers.clear();
            headers.put("JSESSIONID", sessionId);

            APIAction.checkCommandResult(okHttpHelper, params, headers, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                    // Unlike the other requests, this check shows no loading dialog.
                    Log.i("BasePreferenceFragment", "onRequestBefore called!");
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    Log.i("BasePreferenceFragment", "onFailure called!");
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(Response response, String result) {

                    Log.i("BasePreferenceFragment", "result->" + result);

                    dismissLoadingDialog();

                    if (result.contains("success") && result.contains("result")) {

                        BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                        if (!model.isSuccess()) {
                            if (model.getResult() instanceof String) {

                                if ("error".equals(model.getResult())) {
                                    ToastUtil.show("平台API出现异常！");
                                    return;
                                }

                                if (!model.getResult().equals("login")) {
                                    ToastUtil.show("未处理异常！");
                                    return;
                                } else {
                                    startLoginActivity();
                                }
                            }

                        } else {

                            // Here the state is read straight from BaseResponseModel; a state not
                            // listed below shows nothing and reaches the log line.
                            if (model.getResult() instanceof String) {

                                String resultState = (String) model.getResult();

                                if ("error".equals(resultState)) {
                                    ToastUtil.show("平台API出现异常！");
                                    return;
                                }

                                if ("timeout".equals(resultState)) {
                                    ToastUtil.show("设置超时，请重试！");
                                    return;
                                }

                                if ("success".equals(resultState)) {
                                    ToastUtil.show("设置成功！");

                                    // As with a direct success in setParamDatas, the confirmed
                                    // target becomes the power state and the switch is redrawn.
                                    powerStatus = targetPower;
                                    updatePreferenceUI();
                                    return;
                                }

                                if ("fail".equals(resultState)) {
                                    ToastUtil.show("设置失败，请重试！");
                                    return;
                                }

                                if ("isrunning".equals(resultState)) {
                                    ToastUtil.show("其他人正在设置，请稍后重试！");
                                    return;
                                }

                            }


                        }

                        Log.i("BasePreferenceFragment", "data parsed!");

                    } else {
                        ToastUtil.show("平台API出现异常！");
                        return;
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    Log.i("BasePreferenceFragment", "onError called!");
                }
            });
        }

    }
}
