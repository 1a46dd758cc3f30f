/*
 * Shows and edits a heater device's countdown settings: an on/off switch, the remaining time and
 * the remaining work time. The activity reads the device from the intent extras into a static
 * field and puts GeneralPreferenceFragment into its container. On every resume the fragment asks
 * the server for the device's countdown parameters and fills its preferences from the reply. A
 * user change that differs from the server's value is not shown as applied. It is kept as pending
 * and sent with setParamDatas, and it becomes the shown state only when the handler gets a message
 * with what 0 naming that parameter key.
 */
package com.priteren.heater.view.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.DateTime;
import com.priteren.heater.model.DeviceParamListModel;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiDeviceParamVo;
import com.priteren.heater.model.vo.ApiDeviceVo;
import com.priteren.heater.presenter.helper.HeaterHelper;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.priteren.heater.view.fragment.base.BasePreferenceFragment;
import com.priteren.heater.view.fragment.dialog.TimePickerDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;
import java.util.Locale;

/**
 * 设备设置————定时
 *
 */
public class DeviceSetClock1Activity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Static, so the nested fragment can read it in requestData without an activity reference. It
     * holds the device from the last initContent that found the extra; a missing extra leaves the
     * earlier value in place.
     */
    private static ApiDeviceVo currentDevice;

    /**
     * Replaces whatever fragment is in viewId with the given one and commits the transaction;
     * initContent calls it with fl_device_set.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void replaceFragment(@IdRes int viewId, Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(viewId, fragment)
                .commit();
    }

    /**
     * Needs the fields bound by ButterKnife, because setupToolbar uses mToolbar and mTvTitle. The
     * same extras bundle, which may be null, also becomes the fragment's arguments.
     */
    protected void initContent() {
        String title = ResourceUtil.getString(context, R.string.title_device_set_clock);
        setupToolbar(mToolbar, title, true, mTvTitle);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("current_device_item")) {
            currentDevice = (ApiDeviceVo) extras.getSerializable("current_device_item");
        } else {
            Log.e(tag, "extras not received!");
        }

        // The fragment is added only when the layout has the fl_device_set container; otherwise no
        // settings are shown.
        if (findViewById(R.id.fl_device_set) != null) {
            PreferenceFragment fragment = new GeneralPreferenceFragment();
            fragment.setArguments(extras);
            replaceFragment(R.id.fl_device_set, fragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_clock);
        // setContentView must come first so ButterKnife can find tv_title and toolbar, and binding
        // must come before initContent uses them.
        ButterKnife.bind(this);
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshData();
    }

    private void refreshData() {
    }


    /**
     * Keeps the last confirmed device values (switchState, leftTime, leftWorkTime) apart from the
     * values the user has just asked for (pendingSwitchState, pendingTime). The handler moves a
     * pending value into the confirmed one.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

        /**
         * These keys must match the keys in R.xml.settings_device_set_clock1, because
         * findPreference and both listener switches look preferences up by them.
         */
        private static final String KEY_SETTINGS_DEVICE_CLOCK = "key_settings_device_clock";
        // 剩余时间
        private static final String KEY_SETTINGS_DEVICE_CLOCK_LEFT_TIME = "key_settings_device_clock_left_time";
        // 剩余工作时间
        private static final String KEY_SETTINGS_DEVICE_CLOCK_LEFT_WORK_TIME = "key_settings_device_clock_left_work_time";

        // 开关状态
        private int switchState = -1;
        /**
         * The 1 (on) or 0 (off) value last sent or attempted, and -1 until the user touches the
         * switch; switchState above is -1 until the server's value has been read.
         */
        private int pendingSwitchState = -1;
        // 定时类型
        private int clockType;
        // 剩余时间
        private DateTime leftTime;
        /**
         * The time picked in the dialog, kept even when nothing is confirmed, so the next dialog
         * opens on it instead of leftTime. A '21' message copies it into leftTime.
         */
        private DateTime pendingTime;
        // 剩余工作时间
        private DateTime leftWorkTime;

        /**
         * Any of these may be null if the XML lacks the key, which is why bindPreferences and
         * refreshUI check them.
         */
        private SwitchPreference clockSwitch;
        private Preference leftTimePreference;
        private Preference leftWorkTimePreference;


        /**
         * The switch gets a change listener and the left-time row gets a click listener; the
         * left-work-time row gets neither here.
         */
        private void bindPreferences() {
            // bind specific preference
            if (clockSwitch != null) {
                clockSwitch.setOnPreferenceChangeListener(this);
            }
            if (leftTimePreference != null) {
                leftTimePreference.setOnPreferenceClickListener(this);
            }
        }

        /**
         * addPreferencesFromResource must run before initPreferences, or its findPreference calls
         * would return null.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_device_set_clock1);
            setHasOptionsMenu(true);

            initPreferences();
            initHandler();
            bindPreferences();
        }

        /**
         * Returning true lets the switch take the new value. Returning false after a send keeps
         * the old checked state until the handler sees key '19'. Example: switchState is 0 and the
         * user turns it on, so pendingSwitchState becomes 1 and '1' is sent as paramEnum 19, but
         * the switch stays off until that message arrives.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Log.i("BasePreferenceFragment", "onPreferenceChange called");

            String preferenceKey = preference.getKey();

            switch (preferenceKey) {
                case KEY_SETTINGS_DEVICE_CLOCK:
                    // A SwitchPreference passes its new state as a Boolean, which is mapped here
                    // to 1 or 0.
                    int pendingState = ((boolean) newValue) ? 1 : 0;
                    pendingSwitchState = pendingState;
                    // While the server's state is unknown nothing is sent, but the switch is still
                    // allowed to flip.
                    if (switchState == -1) {
                        ToastUtil.show("未获取定时开关状态！");
                        return true;
                    }

                    if (pendingState == switchState) {
                        return true;
                    }

                    // 修改数据,发送指令
                    setParamDatas("paramEnum", "19", "" + pendingSwitchState);
                    break;
            }

            return false;
        }

        /**
         * Every branch that reaches the end returns false; the early returns report the click as
         * handled.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Log.i("BasePreferenceFragment", "onPreferenceClick called!");
            Log.i("BasePreferenceFragment", "key ->" + preference.getKey());

            int pendingState = -1;

            switch (preference.getKey()) {
                // Reads the switch's current checked state rather than a passed-in value and,
                // unlike onPreferenceChange, tells the user when nothing changed.
                case KEY_SETTINGS_DEVICE_CLOCK:
                    pendingState = clockSwitch.isChecked() ? 1 : 0;
                    pendingSwitchState = pendingState;
                    if (switchState == -1) {
                        ToastUtil.show("未获取定时开关状态！");
                        return true;
                    }

                    if (pendingState == switchState) {
                        ToastUtil.show("定时开关未变动，无需保存！");
                        return true;
                    }

                    // 修改数据,发送指令
                    setParamDatas("paramEnum", "19", "" + pendingSwitchState);
                    break;
                case KEY_SETTINGS_DEVICE_CLOCK_LEFT_TIME:
                    TimePickerDialog.OnTimePickerClickListener timePickerClickListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onCancel() {
                            dismissTimePickerDialog();
                        }

                        @Override
                        public void onTimeSet(int hour, int minute) {
                            Log.d("BasePreferenceFragment", hour + "时" + minute + "分");
                            // 设置剩余时间
                            pendingTime = new DateTime(hour, minute);

                            // With no server time to compare against, nothing is sent and the
                            // dialog is not dismissed, but pendingTime has already been updated.
                            if (leftTime == null) return;
                            if (pendingTime.equals(leftTime)) {
                                ToastUtil.show("时间未修改,无需修改");
                                return;
                            }

                            // Hour and minute are not zero-padded: 7 and 5 become '7:5:00', sent
                            // as paramTime under key 21.
                            String paramValue = hour + ":" + minute + ":00";
                            setParamDatas("paramTime", "21", paramValue);

                            dismissTimePickerDialog();
                        }
                    };
                    // Opens on the last picked time if there is one, else on the server's
                    // remaining time, which is null before the first reply.
                    DateTime currentTime = pendingTime == null ? leftTime : pendingTime;
                    showTimePickerDialog(timePickerClickListener, currentTime);
                    break;
            }

            return false;
        }

        /**
         * refreshUI runs at once with the values already held. On the first resume these are the
         * defaults: the switch is checked because -1 is not 0, and both times show '00:00'. It
         * runs again from the reply when the request succeeds.
         */
        @Override
        public void onResume() {
            super.onResume();

            requestData();
            refreshUI();
        }

        /**
         * Sets the inherited context and handler; the handler is where a pending switch state or
         * time becomes the confirmed one.
         */
        private void initHandler() {
            context = getActivity();
            handler = new BasePreferenceHandler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    Log.i("BasePreferenceFragment", msg.what + "");
                    String paramKey = "";
                    if (msg.obj != null) {
                        paramKey = (String) msg.obj;
                    }

                    // Any other what, or a missing or empty key, leaves the confirmed state and
                    // the preferences untouched.
                    if (msg.what != 0 || TextUtils.isEmpty(paramKey)) return;

                    if (paramKey.equals("19")) {      // 定时开关
                        switchState = pendingSwitchState;

                        // setChecked does not call the change listener, so updating the switch
                        // here does not trigger another send.
                        clockSwitch.setChecked(switchState != 0);
                    } else if (paramKey.equals("21")) {      // 设置定时器剩余时间
                        leftTime = pendingTime;

                        leftTimePreference.setSummary(formatTime(leftTime));
                    }
                }
            };

        }

        private void initPreferences() {
            clockSwitch = (SwitchPreference) findPreference(KEY_SETTINGS_DEVICE_CLOCK);
            leftTimePreference = findPreference(KEY_SETTINGS_DEVICE_CLOCK_LEFT_TIME);
            leftWorkTimePreference = findPreference(KEY_SETTINGS_DEVICE_CLOCK_LEFT_WORK_TIME);
        }


        /**
         * Sends one request for currentDevice's countdown parameter keys, with the session id as a
         * header. params and headers are inherited maps and are cleared first so that no earlier
         * entries go out with this request.
         */
        private void requestData() {
            Log.i("BasePreferenceFragment", "requestDatas called!");

            if (currentDevice == null) {
                Log.e("BasePreferenceFragment", "mApiDeviceVo is null");
                return;
            }

            // 请求设备参数列表
            params.clear();
            params.put("deviceGuid", currentDevice.getGuid());
            params.put("deviceSubuid", currentDevice.getSubuid());
            params.put("deviceType", currentDevice.getType());
            params.put("deviceParamKeys",
                    HeaterHelper.generateCountdownParamKeys());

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

                    // A substring check before parsing: a reply lacking either word gets the API
                    // error toast and is not parsed.
                    if (result.contains("success") && result.contains("result")) {
                        BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);

                        // On a failure reply, 'error' gives the API error toast, 'login' opens the
                        // login screen, and any other string gives the system error toast. A
                        // non-string result does nothing.
                        if (!model.isSuccess()) {
                            // result为字符串
                            if (model.getResult() instanceof String) {
                                // 返回API数据错误
                                if ("error".equals(model.getResult())) {
                                    ToastUtil.show(R.string.toast_result_api_error);
                                    return;
                                }

                                // session未失效
                                if (!model.getResult().equals("login")) {
                                    ToastUtil.show(R.string.toast_result_system_error);
                                    return;
                                }

                                // 跳转登录页面
                                startLoginActivity();
                            }
                        } else {
                            DeviceParamListModel resultModel = JsonUtils.fromJson(result, DeviceParamListModel.class);

                            if (resultModel != null) {
                                List<ApiDeviceParamVo> list = resultModel.getResult();

                                ApiDeviceParamVo itemVo;
                                for (int i = 0, size = list.size(); i < size; i++) {
                                    itemVo = list.get(i);

                                    // Each item is matched by key. ENUM values may arrive as
                                    // Integer or Double, so 1.0 becomes 1. TIME values are read as
                                    // text with toString and parsed into a DateTime. Items with
                                    // the wrong type or with none of these four keys are skipped.
                                    switch (itemVo.getKey()) {
                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_TYPE:      // 定时类型
                                            if (!TextUtils.isEmpty(itemVo.getType()) && itemVo.getType().equals("ENUM")) {
                                                if (itemVo.getValue() instanceof Integer) {
                                                    clockType = (int) itemVo.getValue();
                                                } else if (itemVo.getValue() instanceof Double) {
                                                    clockType = (int) (double) itemVo.getValue();
                                                }
                                            }
                                            break;
                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_STATUS:      // 定时开关
                                            if (!TextUtils.isEmpty(itemVo.getType()) && itemVo.getType().equals("ENUM")) {
                                                if (itemVo.getValue() instanceof Integer) {
                                                    switchState = (int) itemVo.getValue();
                                                } else if (itemVo.getValue() instanceof Double) {
                                                    switchState = (int) (double) itemVo.getValue();
                                                }
                                            }
                                            break;
                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_LEFT_TIME:         // 剩余时间
                                            if (!TextUtils.isEmpty(itemVo.getType()) && itemVo.getType().equals("TIME")) {
                                                String tempTime = itemVo.getValue().toString();
                                                if (!TextUtils.isEmpty(tempTime)) {
                                                    leftTime = JsonUtils.fromJson(tempTime, DateTime.class);
                                                }
                                            }
                                            break;
                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_LEFT_END_TIME:      // 剩余工作时间
                                            if (!TextUtils.isEmpty(itemVo.getType()) && itemVo.getType().equals("TIME")) {
                                                String tempTime = itemVo.getValue().toString();
                                                if (!TextUtils.isEmpty(tempTime)) {
                                                    leftWorkTime = JsonUtils.fromJson(tempTime, DateTime.class);
                                                }
                                            }
                                            break;
                                    }
                                }

                                // Called once after every item has been applied, so the
                                // preferences show the reply's values together.
                                refreshUI();
                            } else {
                                Log.e("BasePreferenceFragment", "parse data as null !");
                            }
                        }

                        Log.i("BasePreferenceFragment", "data parsed!");
                    } else {
                        // 无数据处理
                        // result为空
                        ToastUtil.show(R.string.toast_result_api_error);
                    }
                }

                @Override
                public void onError(Response response, int errorNo, Exception e) {
                    Log.i("BasePreferenceFragment", "onError called!");
                    dismissLoadingDialog();

                }
            });

        }

        /**
         * Copies the confirmed values into the preferences. The switch is checked for any state
         * but 0, so both 1 and the unread -1 show as on.
         */
        private void refreshUI() {
            Log.i("BasePreferenceFragment", "resetPreferenceUI called!");

            if (clockSwitch != null) {
                clockSwitch.setChecked(switchState != 0);
            }

            if (leftTimePreference != null) {
                leftTimePreference.setSummary(formatTime(leftTime));
            }
            if (leftWorkTimePreference != null) {
                leftWorkTimePreference.setSummary(formatTime(leftWorkTime));
            }
        }

        /**
         * Gives two-digit hours and minutes, so 7 and 5 give '07:05'. A null time shows '00:00',
         * so an unread value looks the same as zero.
         */
        @NonNull
        private String formatTime(DateTime dateTime) {
            if (dateTime == null) return "00:00";

            StringBuilder sb = new StringBuilder();
            // A fixed locale keeps the digits the same whatever the device's locale is.
            sb.append(String.format(Locale.CHINESE, "%02d", dateTime.getHours())).append(":")
                    .append(String.format(Locale.CHINESE, "%02d", dateTime.getMinutes()));
            return sb.toString();
        }


    }

}
