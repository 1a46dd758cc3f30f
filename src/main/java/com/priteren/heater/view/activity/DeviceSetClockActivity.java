/*
 * Provides a settings screen for a heater device's timer: one switch and three start/end time
 * slots, loaded from the server and written back to it. The activity stores the device from its
 * launch extras in a static field and puts GeneralPreferenceFragment into its container. On each
 * resume the fragment requests the device's timer parameters, parses them into "saved" values, and
 * shows them as the switch state and HH:mm summaries. An edit is first held as a "pending" value
 * and sent through setParamDatas with a parameter key. A handler message carrying that key with
 * what 0 then copies pending into saved and refreshes the matching row.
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

import java.util.Locale;

/**
 * Hosts the clock settings fragment; the toolbar and title are bound by ButterKnife in onCreate
 * before initViews uses them.
 */
public class DeviceSetClockActivity extends BaseActivity {
    /**
     * Filled by the ViewBinding class when ButterKnife.bind runs; null before binding and again
     * after unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Static, so the fragment reads it directly in requestDatas without going through arguments.
     * It keeps whatever device the last launch with a "current_device_item" extra stored. It must
     * be set before the fragment's onResume, or requestDatas dereferences null.
     */
    private static ApiDeviceVo currentDevice;

    /**
     * Replaces whatever fragment occupies targetId with the given one; commit schedules the
     * transaction rather than running it at once, so the fragment is not yet attached when this
     * returns.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void replaceFragment(int targetId, Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(targetId, fragment)
                .commit();
    }

    /**
     * Must run after ButterKnife.bind, because setupToolbar receives the bound toolbar and title
     * view.
     */
    protected void initViews() {
        String title = ResourceUtil.getString(context, R.string.title_device_set_clock);
        setupToolbar(mToolbar, title, true, mTvTitle);

        // getExtras returns null when the intent carries no extras; the null check below covers
        // that case.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("current_device_item")) {
            currentDevice = (ApiDeviceVo) extras.getSerializable("current_device_item");
        }
        else {
            // Only logs; the fragment is still added below, and its requestDatas then depends on
            // currentDevice already holding a device.
            Log.e(tag, "extras not received!");
        }

        // Display the fragment as the main content.
        if (findViewById(R.id.fl_device_set) != null) {
            // Reached only when the inflated layout has the fl_device_set container. The same
            // extras, possibly null, become the fragment's arguments, although the fragment reads
            // the device from the static field instead.
            PreferenceFragment fragment = new GeneralPreferenceFragment();
            fragment.setArguments(extras);
            replaceFragment(
                    R.id.fl_device_set,
                    fragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_clock);
        // Binding has to follow setContentView so the toolbar and title can be found in the
        // inflated layout, and precede initViews, which uses them.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
    }

    /**
     * Shows the device's timer switch and its three start/end time slots.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment
            extends BasePreferenceFragment
            implements
            Preference.OnPreferenceClickListener,
            Preference.OnPreferenceChangeListener {
        /**
         * Preference rows looked up by key in findPreferences; each stays null if the XML lacks
         * that key, which is why the UI and listener code checks them before use.
         */
        private SwitchPreference clockSwitch;
        private Preference clock1StartPref;
        private Preference clock1EndPref;
        private Preference clock2StartPref;
        private Preference clock2EndPref;
        private Preference clock3StartPref;
        private Preference clock3EndPref;

        /**
         * Last time picked in the dialog for each slot, kept even when it equals the saved value.
         * It seeds the dialog on the next open and is copied into the matching Saved field only
         * when the handler receives that slot's key.
         */
        private DateTime clock1StartPending;
        private DateTime clock1EndPending;
        private DateTime clock2StartPending;
        private DateTime clock2EndPending;
        private DateTime clock3StartPending;
        private DateTime clock3EndPending;


        /**
         * Slot times as reported by the server or as confirmed through the handler; each is null
         * until loaded, and formatTime then shows 00:00.
         */
        private DateTime clock1StartSaved;
        private DateTime clock1EndSaved;
        private DateTime clock2StartSaved;
        private DateTime clock2EndSaved;
        private DateTime clock3StartSaved;
        private DateTime clock3EndSaved;

        /**
         * -1 means the timer status has not been read yet; otherwise it holds the server's
         * integer, shown as on when non-zero.
         */
        private int savedEnabled = -1;// 已存储的数据
        /**
         * Set to 1 or 0 from the switch and copied into savedEnabled only when the handler
         * receives key 19.
         */
        private int pendingEnabled = -1;// 待存储数据

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.settings_device_set_clock);
            setHasOptionsMenu(true);
            // findPreferences needs the hierarchy loaded by addPreferencesFromResource, and
            // bindListeners needs the fields findPreferences fills. initHandler sets context and
            // the handler that confirmation messages arrive on.
            findPreferences();
            initHandler();
            bindListeners();
        }

        /**
         * Handles only the timer switch. Returning false tells the preference framework to reject
         * the new value, so after a request is sent the switch keeps its old state until the
         * handler's key 19 branch sets it. Returning true, when the status is unknown or
         * unchanged, lets the toggle stand without any request.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Log.i("BasePreferenceFragment", "onPreferenceChange called!");
            switch (preference.getKey()) {
                case "key_settings_device_clock":
                    // For a SwitchPreference the new value is a Boolean, mapped here to 1 or 0.
                    pendingEnabled = (boolean) newValue ? 1 : 0;
                    // With the status not yet loaded (-1), a toast is shown and nothing is sent.
                    if (savedEnabled == -1) {
                        ToastUtil.show("未获取定时开关状态！");
                        return true;
                    }
                    if (pendingEnabled == savedEnabled) {
                        return true;
                    }
                    setParamDatas("paramEnum", "19", pendingEnabled + "");
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * Opens the time picker for one of the six slot rows. Each listener records the pick as
         * pending and sends it only when that slot has a saved value that differs from it.
         * Example: picking 7:05 for slot 1 start while 06:30 is saved sends "7:5:00" with key 21.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Log.i("BasePreferenceFragment", "onPreferenceClick called!");
            Log.i("BasePreferenceFragment", "key ->" + preference.getKey());
            switch (preference.getKey()) {
                case "key_settings_device_clock":
                    pendingEnabled = clockSwitch.isChecked() ? 1 : 0;
                    if (savedEnabled == -1) {
                        ToastUtil.show("未获取定时开关状态！");
                        return true;
                    }
                    if (pendingEnabled == savedEnabled) {
                        ToastUtil.show("定时开关未变动，无需保存！");
                        return true;
                    }
                    setParamDatas("paramEnum", "19", pendingEnabled + "");
                    break;

                // Slot 1 start; requests and confirmations for this slot use key 21.
                case "key_settings_device_clock_1_start":
                    TimePickerDialog.OnTimePickerClickListener clock1StartListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onCancel() {
                            dismissTimePickerDialog();
                        }

                        @Override
                        public void onTimeSet(int hourOfDay, int minute) {
                            ToastUtil.show(hourOfDay + ":" + minute);
                            // Stored before any check, so the next open of the dialog starts from
                            // this pick even if nothing was sent.
                            clock1StartPending = new DateTime(hourOfDay, minute);
                            // With no saved value loaded for this slot, the pick stays pending
                            // only: nothing is sent and the dialog stays open.
                            if (clock1StartSaved != null) {
                                // Equal to the saved time: a toast is shown, nothing is sent, and
                                // the dialog remains open for another pick.
                                if (clock1StartPending.equals(clock1StartSaved)) {
                                    ToastUtil.show("时间未修改,无需修改");
                                    return;
                                }
                                // Hours and minutes are not zero-padded and seconds are fixed at
                                // 00, so 7 and 5 give "7:5:00".
                                setParamDatas("paramTime", "21", hourOfDay + ":" + minute + ":00");
                                // The dialog closes as soon as the request is handed to
                                // setParamDatas; the saved value changes only later, when the
                                // handler receives key 21.
                                dismissTimePickerDialog();
                            }
                        }
                    };
                    // The dialog starts at the pending pick if there is one, else at the saved
                    // time, which may still be null before loading.
                    showTimePickerDialog(clock1StartListener, clock1StartPending == null ? clock1StartSaved : clock1StartPending);
                    break;

                // Same flow as slot 1 start; this slot uses key 22.
                case "key_settings_device_clock_1_end":
                    TimePickerDialog.OnTimePickerClickListener clock1EndListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onCancel() {
                            dismissTimePickerDialog();
                        }

                        @Override
                        public void onTimeSet(int hourOfDay, int minute) {
                            ToastUtil.show(hourOfDay + ":" + minute);
                            clock1EndPending = new DateTime(hourOfDay, minute);
                            if (clock1EndSaved != null) {
                                if (clock1EndPending.equals(clock1EndSaved)) {
                                    ToastUtil.show("时间未修改,无需修改");
                                    return;
                                }
                                setParamDatas("paramTime", "22", hourOfDay + ":" + minute + ":00");
                                dismissTimePickerDialog();
                            }
                        }
                    };
                    showTimePickerDialog(clock1EndListener, clock1EndPending == null ? clock1EndSaved : clock1EndPending);
                    break;

                // Same flow as slot 1 start; this slot uses key 23.
                case "key_settings_device_clock_2_start":
                    TimePickerDialog.OnTimePickerClickListener clock2StartListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onCancel() {
                            dismissTimePickerDialog();
                        }

                        @Override
                        public void onTimeSet(int hourOfDay, int minute) {
                            ToastUtil.show(hourOfDay + ":" + minute);
                            clock2StartPending = new DateTime(hourOfDay, minute);
                            if (clock2StartSaved != null) {
                                if (clock2StartPending.equals(clock2StartSaved)) {
                                    ToastUtil.show("时间未修改,无需修改");
                                    return;
                                }
                                setParamDatas("paramTime", "23", hourOfDay + ":" + minute + ":00");
                                dismissTimePickerDialog();
                            }
                        }
                    };
                    showTimePickerDialog(clock2StartListener, clock2StartPending == null ? clock2StartSaved : clock2StartPending);
                    break;

                // Same flow as slot 1 start; this slot uses key 24.
                case "key_settings_device_clock_2_end":
                    TimePickerDialog.OnTimePickerClickListener clock2EndListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onCancel() {
                            dismissTimePickerDialog();
                        }

                        @Override
                        public void onTimeSet(int hourOfDay, int minute) {
                            ToastUtil.show(hourOfDay + ":" + minute);
                            clock2EndPending = new DateTime(hourOfDay, minute);
                            if (clock2EndSaved != null) {
                                if (clock2EndPending.equals(clock2EndSaved)) {
                                    ToastUtil.show("时间未修改,无需修改");
                                    return;
                                }
                                setParamDatas("paramTime", "24", hourOfDay + ":" + minute + ":00");
                                dismissTimePickerDialog();
                            }
                        }
                    };
                    showTimePickerDialog(clock2EndListener, clock2EndPending == null ? clock2EndSaved : clock2EndPending);
                    break;

                // Same flow as slot 1 start; this slot uses key 25.
                case "key_settings_device_clock_3_start":
                    TimePickerDialog.OnTimePickerClickListener clock3StartListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onCancel() {
                            dismissTimePickerDialog();
                        }

                        @Override
                        public void onTimeSet(int hourOfDay, int minute) {
                            ToastUtil.show(hourOfDay + ":" + minute);
                            clock3StartPending = new DateTime(hourOfDay, minute);
                            if (clock3StartSaved != null) {
                                if (clock3StartPending.equals(clock3StartSaved)) {
                                    ToastUtil.show("时间未修改,无需修改");
                                    return;
                                }
                                setParamDatas("paramTime", "25", hourOfDay + ":" + minute + ":00");
                                dismissTimePickerDialog();
                            }
                        }
                    };
                    showTimePickerDialog(clock3StartListener, clock3StartPending == null ? clock3StartSaved : clock3StartPending);
                    break;

                // Same flow as slot 1 start; this slot uses key 26.
                case "key_settings_device_clock_3_end":
                    TimePickerDialog.OnTimePickerClickListener clock3EndListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onCancel() {
                            dismissTimePickerDialog();
                        }

                        @Override
                        public void onTimeSet(int hourOfDay, int minute) {
                            ToastUtil.show(hourOfDay + ":" + minute);
                            clock3EndPending = new DateTime(hourOfDay, minute);
                            if (clock3EndSaved != null) {
                                if (clock3EndPending.equals(clock3EndSaved)) {
                                    ToastUtil.show("时间未修改,无需修改");
                                    return;
                                }
                                setParamDatas("paramTime", "26", hourOfDay + ":" + minute + ":00");
                                dismissTimePickerDialog();
                            }
                        }
                    };
                    showTimePickerDialog(clock3EndListener, clock3EndPending == null ? clock3EndSaved : clock3EndPending);
                    break;
            }
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            requestDatas();
            // Runs right after the request is started, so the summaries first show whatever saved
            // values are already held; the success callback calls it again once the response is
            // parsed.
            resetPreferenceUI();
        }

        /**
         * Builds the request from the static currentDevice. The shared params and headers maps are
         * cleared first so entries from an earlier request don't carry over. The requested keys
         * come from HeaterHelper.generateClockDurationParamKeys.
         */
        private void requestDatas() {
            Log.i("BasePreferenceFragment", "requestDatas called!");
            params.clear();
            params.put("deviceGuid", currentDevice.getGuid());
            params.put("deviceSubuid", currentDevice.getSubuid());
            params.put("deviceType", currentDevice.getType());
            params.put("deviceParamKeys", HeaterHelper.generateClockDurationParamKeys());

            headers.clear();
            headers.put("JSESSIONID", sessionId);
            APIAction.getDeviceParamList(okHttpHelper, params, headers, new BaseCallback<String>() {

                @Override
                public void onRequestBefore() {
                    Log.i("BasePreferenceFragment", "onRequestBefore called!");
                    // Shows the loading dialog; the failure, success and error callbacks each
                    // dismiss it.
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
                    // A plain substring check on the raw body before any parsing; a body missing
                    // either word only gets the API-error toast.
                    if (result.contains("success") && result.contains("result")) {
                        BaseResponseModel baseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                        // For an unsuccessful response with a String result, "error" and any other
                        // unknown string show a toast and stop. "login" opens the login screen and
                        // then falls through to the final log. A non-String result gets nothing
                        // beyond that log.
                        if (!baseModel.isSuccess()) {
                            if (baseModel.getResult() instanceof String) {
                                if ("error".equals(baseModel.getResult())) {
                                    ToastUtil.show(R.string.toast_result_api_error);
                                    return;
                                }
                                else if (baseModel.getResult().equals("login")) {
                                    startLoginActivity();
                                }
                                else {
                                    ToastUtil.show(R.string.toast_result_system_error);
                                    return;
                                }
                            }
                        }
                        else {
                            DeviceParamListModel dataModel = JsonUtils.fromJson(result, DeviceParamListModel.class);
                            if (dataModel != null) {
                                // Each parameter is dispatched by key, and unknown keys are
                                // skipped. A parameter whose declared type doesn't match leaves
                                // the previous saved value in place.
                                for (ApiDeviceParamVo vo : dataModel.getResult()) {
                                    switch (vo.getKey()) {
                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_STATUS:
                                            if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("ENUM")) {
                                                // The numeric status can arrive as Integer or as
                                                // Double, and both are cast, so 1.0 becomes 1. Any
                                                // other value type leaves savedEnabled unchanged.
                                                if (vo.getValue() instanceof Integer) {
                                                    savedEnabled = (int) vo.getValue();
                                                }
                                                else if (vo.getValue() instanceof Double) {
                                                    savedEnabled = (int) (double) vo.getValue();
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_1_START:
                                            if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                                // The TIME value is turned back into a string and
                                                // parsed as DateTime JSON; an empty string keeps the
                                                // earlier saved time.
                                                String valueStr = vo.getValue().toString();
                                                if (!TextUtils.isEmpty(valueStr)) {
                                                    clock1StartSaved = JsonUtils.fromJson(valueStr, DateTime.class);
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_1_END:
                                            if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                                String valueStr = vo.getValue().toString();
                                                if (!TextUtils.isEmpty(valueStr)) {
                                                    clock1EndSaved = JsonUtils.fromJson(valueStr, DateTime.class);
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_2_START:
                                            if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                                String valueStr = vo.getValue().toString();
                                                if (!TextUtils.isEmpty(valueStr)) {
                                                    clock2StartSaved = JsonUtils.fromJson(valueStr, DateTime.class);
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_2_END:
                                            if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                                String valueStr = vo.getValue().toString();
                                                if (!TextUtils.isEmpty(valueStr)) {
                                                    clock2EndSaved = JsonUtils.fromJson(valueStr, DateTime.class);
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_3_START:
                                            if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                                String valueStr = vo.getValue().toString();
                                                if (!TextUtils.isEmpty(valueStr)) {
                                                    clock3StartSaved = JsonUtils.fromJson(valueStr, DateTime.class);
                                                }
                                            }
                                            break;

                                        case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_3_END:
                                            if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                                String valueStr = vo.getValue().toString();
                                                if (!TextUtils.isEmpty(valueStr)) {
                                                    clock3EndSaved = JsonUtils.fromJson(valueStr, DateTime.class);
                                                }
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                }

                                // Called once after the loop, so the switch and all six summaries
                                // reflect the whole response together.
                                resetPreferenceUI();
                            }
                            else {
                                Log.e("BasePreferenceFragment", "parse data as null !");
                            }
                        }
                        Log.i("BasePreferenceFragment", "data parsed!");
                    }
                    else {
                        ToastUtil.show(R.string.toast_result_api_error);
                    }
                }

                @Override
                public void onError(Response response, int statusCode, Exception e) {
                    Log.i("BasePreferenceFragment", "onError called!");
                    // Only dismisses the loading dialog; no toast is shown and the saved values
                    // stay as they were.
                    dismissLoadingDialog();
                }
            });
        }

        /**
         * Shows saved values only, never pending ones. The switch is on for any non-zero
         * savedEnabled, including -1 before loading, and a null time reads 00:00.
         */
        private void resetPreferenceUI() {
            Log.i("BasePreferenceFragment", "resetPreferenceUI called!");
            if (clockSwitch != null) {
                clockSwitch.setChecked(savedEnabled != 0);
            }

            if (clock1StartPref != null) {
                clock1StartPref.setSummary(formatTime(clock1StartSaved));
            }
            if (clock1EndPref != null) {
                clock1EndPref.setSummary(formatTime(clock1EndSaved));
            }
            if (clock2StartPref != null) {
                clock2StartPref.setSummary(formatTime(clock2StartSaved));
            }
            if (clock2EndPref != null) {
                clock2EndPref.setSummary(formatTime(clock2EndSaved));
            }
            if (clock3StartPref != null) {
                clock3StartPref.setSummary(formatTime(clock3StartSaved));
            }
            if (clock3EndPref != null) {
                clock3EndPref.setSummary(formatTime(clock3EndSaved));
            }
        }

        /**
         * The switch gets a change listener and the six time rows get click listeners; rows
         * missing from the XML are skipped.
         */
        private void bindListeners() {
            if (clockSwitch != null) {
                clockSwitch.setOnPreferenceChangeListener(this);
            }

            if (clock1StartPref != null) {
                clock1StartPref.setOnPreferenceClickListener(this);
            }

            if (clock1EndPref != null) {
                clock1EndPref.setOnPreferenceClickListener(this);
            }

            if (clock2StartPref != null) {
                clock2StartPref.setOnPreferenceClickListener(this);
            }

            if (clock2EndPref != null) {
                clock2EndPref.setOnPreferenceClickListener(this);
            }

            if (clock3StartPref != null) {
                clock3StartPref.setOnPreferenceClickListener(this);
            }

            if (clock3EndPref != null) {
                clock3EndPref.setOnPreferenceClickListener(this);
            }
        }

        /**
         * Sets the base class's context and handler. A message is acted on only when what is 0 and
         * obj holds a non-empty key. The key chooses which pending value becomes saved and which
         * row is redrawn, and it matches the keys given to setParamDatas. Example: key 22 copies
         * clock1EndPending into clock1EndSaved and updates that row's summary.
         */
        private void initHandler() {
            context = getActivity();
            handler = new BasePreferenceHandler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String paramKey = "";
                    Log.i("BasePreferenceFragment", msg.what + "");
                    if (msg.obj != null) {
                        paramKey = (String) msg.obj;
                    }
                    if (msg.what != 0 || TextUtils.isEmpty(paramKey)) {
                        return;
                    }
                    if (paramKey.equals("19")) {
                        // setChecked shows the new state here because onPreferenceChange returned
                        // false and left the switch unchanged when the request went out.
                        savedEnabled = pendingEnabled;
                        clockSwitch.setChecked(savedEnabled != 0);
                    }
                    else if (paramKey.equals("21")) {
                        clock1StartSaved = clock1StartPending;
                        clock1StartPref.setSummary(formatTime(clock1StartSaved));
                    }
                    else if (paramKey.equals("22")) {
                        clock1EndSaved = clock1EndPending;
                        clock1EndPref.setSummary(formatTime(clock1EndSaved));
                    }
                    else if (paramKey.equals("23")) {
                        clock2StartSaved = clock2StartPending;
                        clock2StartPref.setSummary(formatTime(clock2StartSaved));
                    }
                    else if (paramKey.equals("24")) {
                        clock2EndSaved = clock2EndPending;
                        clock2EndPref.setSummary(formatTime(clock2EndSaved));
                    }
                    else if (paramKey.equals("25")) {
                        clock3StartSaved = clock3StartPending;
                        clock3StartPref.setSummary(formatTime(clock3StartSaved));
                    }
                    else if (paramKey.equals("26")) {
                        clock3EndSaved = clock3EndPending;
                        clock3EndPref.setSummary(formatTime(clock3EndSaved));
                    }
                }
            };
        }

        /**
         * These keys match the cases in the two listener methods; the first row is cast to
         * SwitchPreference, so it must be a switch in the XML.
         */
        private void findPreferences() {
            clockSwitch = (SwitchPreference) findPreference("key_settings_device_clock");
            clock1StartPref = findPreference("key_settings_device_clock_1_start");
            clock1EndPref = findPreference("key_settings_device_clock_1_end");
            clock2StartPref = findPreference("key_settings_device_clock_2_start");
            clock2EndPref = findPreference("key_settings_device_clock_2_end");
            clock3StartPref = findPreference("key_settings_device_clock_3_start");
            clock3EndPref = findPreference("key_settings_device_clock_3_end");
        }

        /**
         * Pads each part to two digits with a fixed locale: 7 hours and 5 minutes give "07:05",
         * and null gives "00:00".
         */
        @NonNull
        private String formatTime(DateTime dateTime) {
            if (dateTime == null)
                return "00:00";
            else
                return "".concat(String.format(Locale.CHINESE, "%02d", dateTime.getHours()))
                        .concat(":")
                        .concat(String.format(Locale.CHINESE, "%02d", dateTime.getMinutes()));
        }
    }
}
