/*
 * Shows the live state of one heater device and refreshes it from the platform every ten seconds
 * while the screen is visible. onCreate binds the views, and initData reads the device passed
 * under "current_device_item" along with the stored session id. onResume draws the cached state,
 * requests fresh parameters and schedules refreshTask, which re-posts itself until onPause removes
 * it. Each successful response is parsed key by key into the private state fields, and resetUI
 * then copies those fields onto the views. The settings menu item forwards the same device object
 * to DeviceSetActivity.
 */
package com.priteren.heater.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.IntentUtil;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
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
import com.priteren.heater.view.widget.CircularProgressView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.cpb_progress)
    CircularProgressView mCpbProgress; // 圆形进度条
    @BindView(R.id.tv_cur_set_temp)
    TextView mTvCurSetTemp; // 当前设定值
    @BindView(R.id.ll_cpb)
    RelativeLayout mLlCpb;
    @BindView(R.id.iv_dev_status_mode)
    ImageView mIvDevStatusMode; // 运用模式图标
    @BindView(R.id.tv_label_dev_status_mode)
    TextView mTvLabelDevStatusMode; // 运用模式标签
    @BindView(R.id.iv_dev_status_work)
    ImageView mIvDevStatusWork; // 工作状态图标
    @BindView(R.id.tv_label_dev_status_work)
    TextView mTvLabelDevStatusWork; // 工作状态标签
    @BindView(R.id.iv_dev_status_error)
    ImageView mIvDevStatusError; // 故障状态图标
    @BindView(R.id.tv_dev_status_error)
    TextView mTvDevStatusError; // 故障状态标签
    @BindView(R.id.ll_opt)
    LinearLayout mLlOpt;
    @BindView(R.id.tv_label_dev_status_power)
    TextView mTvLabelDevStatusPower; // 电源状态标签
    @BindView(R.id.tv_label_dev_status_clock)
    TextView mTvLabelDevStatusClock; // 预约状态标签

    /** 界面数据 */
    private ApiDeviceVo deviceVo;
    /**
     * Both start as null and are set only from TIME parameters; resetUI treats a null time, or a
     * pair whose hours and minutes are all zero, as no timer set.
     */
    private DateTime timeStart; // 定时开机时间
    private DateTime timeEnd; // 定时关机时间
    /**
     * Whole-number reading shown as the ring title; resetUI divides it by 100 for the ring fill,
     * so 45 fills 0.45 of the ring.
     */
    private int progress = 0; // 进度条实际值
    /**
     * Starts at 1, so the reading is shown before any probe status arrives; only a value of 0
     * replaces the ring title with "--".
     */
    private int online = 1; // 在线状态
    private String unit = "℃"; // 进度条单位
    private int setTemp = 0; // 当前设定值
    private int workMode = 0; // 运用模式
    /**
     * Option labels from the work-mode parameter, passed together with workMode to HeaterHelper to
     * choose the label; null until that parameter arrives.
     */
    private String[] options; // 运用模式（选项数组）
    /**
     * These four defaults are shown until a BIT status parameter arrives and replaces them
     * together.
     */
    private int stateImageRes = R.drawable.img_state_heat; // 工作状态图标资源
    private String stateText = "正在加热"; // 工作状态文本
    private String errorText = "设备正常"; // 故障状态文本
    private boolean hasError = false; // 是否有故障
    private String powerText = "已开机"; // 电源状态文本
    /**
     * Both are passed to HeaterHelper with the timer flag to build the clock label; they stay 0
     * until ENUM values arrive.
     */
    private int clockState = 0; // 预约状态
    private int clockMode = 0; // 预约运行模式

    /**
     * ButterKnife.bind must run after setContentView so the views exist, and before initData,
     * which hands mToolbar and mTvTitle to setupToolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ButterKnife.bind(this);

        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only the settings item is handled here; it passes the current device object, which is
        // still null if no extra was received.
        if (id == R.id.action_set) {
            Map<String, Object> params = new HashMap<>();
            params.put("current_device_item", this.deviceVo);
            IntentUtil.startActivity(context, DeviceSetActivity.class, params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Created while the activity is built on the main thread, so refreshTask runs on that thread
     * and may update views directly.
     */
    private Handler handler = new Handler();


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic refresh so no new request is scheduled while the screen is hidden;
        // onResume starts it again.
        handler.removeCallbacks(refreshTask); // 移除刷新任务
    }

    /**
     * Each run sends one request and then re-posts itself, giving one request every 10,000 ms for
     * as long as the task stays queued.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestDatas();
            // 每隔10s更新一下数据
            handler.postDelayed(this, 1 * 10 * 1000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Draws the values already held in the fields at once, so a returning screen shows the
        // last known state before the new response arrives.
        resetUI();

        // Fetches immediately; the removal below keeps a single refresh chain queued even if
        // onResume runs again, and the first periodic run follows 10 s later.
        requestDatas();

        // 界面刷新任务
        handler.removeCallbacks(refreshTask);
        // 执行刷新任务
        handler.postDelayed(refreshTask, 1 * 10 * 1000);
    }

    // 刷新界面
    private void resetUI() {
        Log.i(tag, "resetUI called!");
        // With no device passed in, drawing is skipped and the views keep their layout defaults.
        if (this.deviceVo == null) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }

        Log.i(tag, "mApiDeviceVo->" + this.deviceVo.toString());
        // When offline, only the title changes to "--"; the ring fill and unit still use the last
        // progress value.
        if (this.online == 0) {
            mCpbProgress.setTitle("--");
        } else {
            mCpbProgress.setTitle(this.progress + "");
        }
        mCpbProgress.setTitleSuffix(this.unit);
        // 设置进度条数值
        mCpbProgress.setProgress(this.progress / 100f);
        // The resource string is a format pattern into which setTemp is inserted, so a set value
        // of 55 fills its placeholder with 55.
        String setTempFormat = ResourceUtil.getString(context, R.string.label_device_info_set_temp);
        mTvCurSetTemp.setText(String.format(setTempFormat, this.setTemp)); // 当前设定值
        mTvLabelDevStatusMode.setText(HeaterHelper.getDeviceWorkMode(this.workMode, this.options));
        mIvDevStatusWork.setImageResource(this.stateImageRes);
        mTvLabelDevStatusWork.setText(this.stateText);
        mTvDevStatusError.setText(this.errorText);
        // The icon depends only on hasError, which is set together with errorText from the same
        // status bits.
        mIvDevStatusError.setImageResource(this.hasError ? R.drawable.img_state_work_fatal : R.drawable.img_state_work);
        mTvLabelDevStatusPower.setText(this.powerText);
        // 定时状态
        boolean isTiming = false; // 是否定时设置中
        // A timer counts as set only when both times exist and at least one of the four hour or
        // minute values is non-zero, so 00:00 to 00:00 is off and 00:00 to 06:30 is on.
        if (this.timeStart == null || this.timeEnd == null) {
            isTiming = false;
        } else {
            if (this.timeStart.getHours() == 0 && this.timeStart.getMinutes() == 0
                    && this.timeEnd.getHours() == 0 && this.timeEnd.getMinutes() == 0) {
                isTiming = false;
            } else {
                isTiming = true;
            }
        }
        mTvLabelDevStatusClock.setText(HeaterHelper.getDeviceClockState(context, this.clockState, this.clockMode, isTiming));
    }

    /**
     * Requires deviceVo to be non-null. requestParams and requestHeaders are shared fields, so
     * they are cleared and refilled before each request.
     */
    private void requestDatas() {
        Log.i(tag, "requestDatas called!");
        // 构造头、参数数据
        requestParams.clear();
        requestParams.put("deviceGuid", this.deviceVo.getGuid());
        requestParams.put("deviceSubuid", this.deviceVo.getSubuid());
        requestParams.put("deviceType", this.deviceVo.getType());
        requestParams.put("deviceParamKeys", HeaterHelper.generateDeviceInfoParamKeys());

        requestHeaders.clear();
        // Sends the session id that initData read from preferences; an empty id is sent as is.
        requestHeaders.put("JSESSIONID", this.sessionId);

        // 执行网络请求
        APIAction.getDeviceParamList(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                // The loading indicator shown here is dismissed in each of the failure, error and
                // success callbacks.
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

                // 检测是否请求成功
                if (!(result.contains("success") && result.contains("result"))) {
                    ToastUtil.show("平台API出现异常！");
                } else {
                    // 解析结果
                    BaseResponseModel resultModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                    // When success is false, a string result is read as a flag: "error" and
                    // unknown strings show a toast, and "login" sends the user to log in. A result
                    // that is not a string is ignored.
                    if (!resultModel.isSuccess()) {
                        if (resultModel.getResult() instanceof String) {
                            String flag = (String)resultModel.getResult();
                            if ("error".equals(flag)) {
                                ToastUtil.show("平台API出现异常！");
                                return;
                            } else if (resultModel.getResult().equals("login")) {
                                navigateToLogin();
                            } else {
                                ToastUtil.show("未处理异常！");
                                return;
                            }
                        }
                    } else {
                        // 解析设备参数列表
                        DeviceParamListModel deviceParamListModel = JsonUtils.fromJson(result, DeviceParamListModel.class);
                        if (deviceParamListModel != null) {
                            // 临时集合
                            List<ApiDeviceParamVo> tempList = deviceParamListModel.getResult();
                            // An entry is applied only when its declared type matches the type
                            // expected for its key. A mismatch or an unknown key leaves the
                            // previous value in place, so fields carry over across refreshes.
                            for (ApiDeviceParamVo vo : tempList) {
                                switch(vo.getKey()) {
                                    case HeaterHelper.HEATER_KEYS_DEVICE_TEMP: // 进度条
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("INT")) {
                                            // Numbers may arrive as Integer or Double; a Double is
                                            // truncated toward zero, so 42.9 becomes 42. Any other
                                            // type leaves the old value.
                                            if (vo.getValue() instanceof Integer) {
                                                progress = (int) vo.getValue();
                                            } else if (vo.getValue() instanceof Double) {
                                                progress = (int) (double) vo.getValue();
                                            }
                                            // The unit is replaced whenever the type is INT, even
                                            // if the value itself was of neither numeric type.
                                            unit = vo.getUnit();
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_TEMP_SET: // 当前设定值
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("INT")) {
                                            if (vo.getValue() instanceof Integer) {
                                                setTemp = (int) vo.getValue();
                                            } else if (vo.getValue() instanceof Double) {
                                                setTemp = (int) (double) vo.getValue();
                                            }
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_WORK_MODE: // 运用模式
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("ENUM")) {
                                            if (vo.getValue() instanceof Integer) {
                                                workMode = (int) vo.getValue();
                                            } else if (vo.getValue() instanceof Double) {
                                                workMode = (int) (double) vo.getValue();
                                            }
                                            // The options are stored with the mode so the index
                                            // and its labels always come from the same response.
                                            options = vo.getOptions();
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_STATUS: // 工作状态
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("BIT")) {
                                            // BIT values arrive as a list of booleans; the same
                                            // list feeds the work text and icon, the error text
                                            // and flag, and the power text.
                                            if (vo.getValue() instanceof ArrayList) {
                                                ArrayList<Boolean> iobit = (ArrayList<Boolean>)vo.getValue();
                                                Log.d(tag, iobit.toString());
                                                stateText = HeaterHelper.getDeviceCurState(iobit);
                                                stateImageRes = HeaterHelper.getDeviceCurStateResource(iobit);
                                                errorText = HeaterHelper.getDeviceCurErrorState(iobit);
                                                hasError = HeaterHelper.getDeviceCurErrorStateBoolean(iobit);
                                                powerText = HeaterHelper.getDeviceCurPowerState(iobit);
                                            }
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_TEMP_PROBE_STATUS: // 在线状态
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("ENUM")) {
                                            if (vo.getValue() instanceof Integer) {
                                                online = (int) vo.getValue();
                                            } else if (vo.getValue() instanceof Double) {
                                                online = (int) (double) vo.getValue();
                                            }
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_1_START: // 开机时间
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                            // The value is turned into its string form and parsed
                                            // as JSON into a DateTime; an empty string leaves the
                                            // previous time unchanged.
                                            String timeValue = vo.getValue().toString();
                                            if (!TextUtils.isEmpty(timeValue)) {
                                                timeStart = JsonUtils.fromJson(timeValue, DateTime.class);
                                            }
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_DURATION_1_END: // 关机时间
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("TIME")) {
                                            String timeValue = vo.getValue().toString();
                                            if (!TextUtils.isEmpty(timeValue)) {
                                                timeEnd = JsonUtils.fromJson(timeValue, DateTime.class);
                                            }
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_STATUS: // 预约状态
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("ENUM")) {
                                            if (vo.getValue() instanceof Integer) {
                                                clockState = (int) vo.getValue();
                                            } else if (vo.getValue() instanceof Double) {
                                                clockState = (int) (double) vo.getValue();
                                            }
                                        }
                                        break;
                                    case HeaterHelper.HEATER_KEYS_DEVICE_CLOCK_TYPE: // 预约运行模式
                                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("ENUM")) {
                                            if (vo.getValue() instanceof Integer) {
                                                clockMode = (int) vo.getValue();
                                            } else if (vo.getValue() instanceof Double) {
                                                clockMode = (int) (double) vo.getValue();
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Redraws once, after every entry in this response has been applied.
                            resetUI();
                        } else {
                            Log.e(tag, "parse data as null !");
                        }
                    }
                    // Also reached after the "login" branch and after a failed result that is not
                    // a string, because only the toast branches return early.
                    Log.i(tag, "data parsed!");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.i(tag, "onError called!");
                // Only dismisses the indicator; the fields and views keep their last values.
                dismissLoading();
            }
        });
    }

    /**
     * Runs once from onCreate. Without the extra, deviceVo stays null and resetUI skips drawing.
     */
    protected void initData() {
        // 界面
        String title = ResourceUtil.getString(context, R.string.title_device_info);
        setupToolbar(mToolbar, title, true, mTvTitle);

        // 获取传递给当前界面的值
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("current_device_item")) {
            this.deviceVo = (ApiDeviceVo)extras.getSerializable("current_device_item");
        } else {
            Log.e(tag, "extras not received!");
        }

        // Falls back to an empty session id when no login session is stored.
        this.sessionId = PreferenceUtils.getString(context, "preference_success_login_session", "");
    }

}
