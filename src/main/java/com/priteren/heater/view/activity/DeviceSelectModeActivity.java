/*
 * Lets the user pick a heater work mode from a list of options and saves it to the device through
 * the platform API. On resume the list is redrawn from cached options, then requestDatas fetches
 * the device's current mode and its option labels, which resetUI copies into the adapter's backing
 * list. Tapping a row records curChooseWorkMode, and the toolbar action sends it with
 * setParamDatas; a "success" reply copies it into curWorkMode. checkSetParamDatas asks for a
 * command result and, on "timeout", re-fetches the parameter with timedOut set so the fetch
 * reports whether the device took the choice. All three requests refill the request parameter and
 * header maps held by the base activity, and each needs a device from the intent and a stored
 * session id.
 */
package com.priteren.heater.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.adapter.ViewHolder;
import com.priteren.core.adapter.recyclerview.CommonAdapter;
import com.priteren.core.adapter.recyclerview.DividerItemDecoration;
import com.priteren.core.adapter.recyclerview.OnItemClickListener;
import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.DeviceConfigParamModel;
import com.priteren.heater.model.DeviceGetParamModel;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiDeviceParamVo;
import com.priteren.heater.model.vo.ApiDeviceVo;
import com.priteren.heater.presenter.helper.HeaterHelper;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity 选择设备模式
 */
public class DeviceSelectModeActivity extends BaseActivity {
    /**
     * These four views are assigned by the generated binding when ButterKnife.bind runs in
     * onCreate; they are null before that call and after unbind.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_list)
    XRecyclerView mRvList;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * Device whose mode is read and set, taken from the intent extra in initData; when the extra
     * is missing it stays null and every request method returns before sending anything.
     */
    ApiDeviceVo deviceVo;

    /**
     * Raw option labels from the last successful fetch; stays null until then, and a null or empty
     * array leaves the list unchanged in resetUI.
     */
    private String[] options;
    /**
     * Backing list handed to the adapter, so resetUI refills this same instance instead of
     * replacing it, and notifyDataSetChanged then shows the new rows.
     */
    List<String> modes = new ArrayList<>();
    protected CommonAdapter adapter;
    /**
     * A value of -1 in either field means nothing is known yet; the save action refuses to send
     * while the choice is still -1.
     */
    private int curWorkMode = -1;//设备当前已设置的值
    private int curChooseWorkMode = -1;//用户的选择值

    private Handler handler = new Handler();
    /**
     * Command key sent by checkSetParamDatas; while it is empty that method logs and returns
     * without a request.
     */
    private String tempCommandKey = "";
    private Runnable checkSetParamTask = new Runnable() {
        @Override
        public void run() {
            checkSetParamDatas();
        }
    };
    /**
     * While set, a successful fetch compares the device's mode with the user's choice instead of
     * overwriting the choice with the device value.
     */
    private boolean timedOut = false;//tag 标记是否等待执行命令超时

    @Override
    public void onBackPressed() {
        Log.i(tag, "onBackPressed called!");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select_mode);

        //初始化注解框架
        ButterKnife.bind(this);
        // initData uses toolbar and mRvList, so it must run after the views are bound; it also
        // creates the adapter that resetUI in onResume calls.
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device_set_temp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_set_temp) {
            // -1 means no row has been tapped and no fetch has yet set a choice.
            if (curChooseWorkMode == -1) {
                ToastUtil.show("请选择工作模式！");
                return true;
            } else if (curChooseWorkMode == curWorkMode) {
                ToastUtil.show("工作模式未变动，无需保存！");
                return true;
            }
            // Reached only with a real choice that differs from the device's last known mode, for
            // example chosen 2 while the device reports 1.
            setParamDatas();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resetUI runs first so cached options show at once; requestDatas then refreshes them
        // asynchronously and calls resetUI again when its reply is handled.
        resetUI();//显示默认数据
        requestDatas();//从服务端获取需要显示的数据
    }


    /**
     * Asks the platform for the outcome of the command named by tempCommandKey on this device; a
     * "success" outcome stores the choice as the device value, and a "timeout" outcome sets
     * timedOut and hands over to requestDatas so the device value decides the outcome.
     */
    private void checkSetParamDatas() {
        Log.i(tag, "checkSetParamDatas called!");
        if (deviceVo == null) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }
        if (TextUtils.isEmpty(tempCommandKey)) {
            Log.e(tag, "mTempCommandKey is null");
            return;
        }
        // The parameter and header maps are shared by every request method, so each one clears and
        // refills them just before its call.
        requestParams.clear();
        requestParams.put("deviceGuid", deviceVo.getGuid());
        requestParams.put("deviceSubuid", deviceVo.getSubuid());
        requestParams.put("deviceType", deviceVo.getType());
        requestParams.put("commandKey", tempCommandKey);
        // When the session id is empty the parameters are already filled, but nothing is sent.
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
            public void onError(Response response, int code, Exception e) {
                Log.i(tag, "onError called!");
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                dismissLoading();
                // Quick text check that the body looks like a success/result envelope before JSON
                // parsing; a body lacking either word is reported as an API error.
                if (!result.contains("success") || !result.contains("result")) {
                    ToastUtil.show("平台API出现异常！");
                    return;
                }
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // When success is false only a String result is handled here; any other result
                // type falls through to the final log.
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String resultCode = (String) baseResponseModel.getResult();
                        if ("error".equals(resultCode)) {
                            ToastUtil.show("平台API出现异常！");
                        } else {
                            ToastUtil.show("未处理异常！");
                        }
                        return;
                    }
                } else {
                    //解析数据
                    if (baseResponseModel.getResult() instanceof String) {
                        String resultCode = (String) baseResponseModel.getResult();
                        if ("error".equals(resultCode)) {
                            ToastUtil.show("平台API出现异常！");
                            return;
                        } else if ("timeout".equals(resultCode)) {
                            // A timed-out command is settled by re-reading the parameter:
                            // requestDatas sees timedOut and reports whether the device now holds
                            // the chosen mode.
                            Log.e(tag, "timeout");
                            timedOut = true;
                            requestDatas();
                            return;
                        } else if ("success".equals(resultCode)) {
                            ToastUtil.show("设置成功！");
                            // Recording the accepted choice as the device value makes the save
                            // action report a repeat save of it as unchanged.
                            curWorkMode = curChooseWorkMode;
                            return;
                        } else if ("fail".equals(resultCode)) {
                            ToastUtil.show("设置失败，请重试！");
                            return;
                        }
                    }
                }
                Log.i(tag, "data parsed!");

            }
        });
    }

    /**
     * Fetches the device's work-mode parameter, updates curWorkMode and options from the reply,
     * and then redraws through resetUI; every early exit also calls refreshComplete so a
     * pull-to-refresh spinner stops.
     */
    private void requestDatas() {
        Log.i(tag, "requestDatas called!");
        if (deviceVo == null) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }
        requestParams.clear();
        requestParams.put("deviceGuid", deviceVo.getGuid());
        requestParams.put("deviceSubuid", deviceVo.getSubuid());
        requestParams.put("deviceType", deviceVo.getType());
        // Same parameter key that setParamDatas writes.
        requestParams.put("paramKey", "15");
        if (TextUtils.isEmpty(sessionId)) {
            Log.e(tag, "session empty");
            return;
        }
        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);
        APIAction.getDeviceParam(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                showLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                dismissLoading();
                mRvList.refreshComplete();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.i(tag, "onError called!");
                dismissLoading();
                mRvList.refreshComplete();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                dismissLoading();
                if (!result.contains("success") || !result.contains("result")) {
                    ToastUtil.show(R.string.toast_result_api_error);
                    mRvList.refreshComplete();
                    return;
                }
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    // A failed fetch clears timedOut, ending any pending comparison with the
                    // user's choice.
                    timedOut = false;
                    if (baseResponseModel.getResult() instanceof String) {
                        String resultCode = (String) baseResponseModel.getResult();
                        if ("error".equals(resultCode)) {
                            ToastUtil.show(R.string.toast_result_api_error);
                            mRvList.refreshComplete();
                            return;
                        } else {
                            // A "login" result sends the user to log in again; this branch has no
                            // return, so it continues to resetUI.
                            if (baseResponseModel.getResult().equals("login")) {
                                //重新登录
                                navigateToLogin();
                            } else {
                                ToastUtil.show(R.string.toast_result_system_error);
                                mRvList.refreshComplete();
                                return;
                            }
                        }
                    }
                } else {
                    //解析数据
                    DeviceGetParamModel model = JsonUtils.fromJson(result, DeviceGetParamModel.class);
                    ApiDeviceParamVo paramData = model.getResult();
                    // Only a reply for the work-mode key is used; any other key or a null result
                    // is logged and the list is still redrawn.
                    if (paramData != null && paramData.getKey() == HeaterHelper.HEATER_KEYS_DEVICE_WORK_MODE) {
                        if (!TextUtils.isEmpty(paramData.getType()) && paramData.getType().equals("ENUM")) {
                            // The parsed value may be an Integer or a Double depending on how the
                            // JSON number was read; a Double such as 2.0 becomes 2, and any other
                            // type leaves curWorkMode unchanged.
                            if (paramData.getValue() instanceof Integer) {
                                curWorkMode = (int) paramData.getValue();
                            } else if (paramData.getValue() instanceof Double) {
                                curWorkMode = (int) (double) paramData.getValue();
                            }
                        }


                        options = paramData.getOptions();
                        // For example, with choice 2, a device now reporting 2 gives the success
                        // toast and one reporting 1 gives the failure toast.
                        if (timedOut) {
                            Log.d(tag, "mCurChooseWorkMode->" + curChooseWorkMode + ",mCurWorkMode->" + curWorkMode);
                            if (curChooseWorkMode == curWorkMode) {
                                ToastUtil.show("设置成功！");
                            } else {
                                ToastUtil.show("设置失败，请重试！");
                            }
                        } else {
                            //这里只有在成功获取之后才能这样设置
                            curChooseWorkMode = curWorkMode;
                        }
                    } else {
                        Log.e(tag, "parse data as null !");
                    }
                }
                Log.i(tag, "request data,and call resetUI!");
                resetUI();
            }
        });
    }

    /**
     * Copies options into modes only when there are some, then redraws and ends any
     * pull-to-refresh spinner; before the first fetch it just redraws the current list.
     */
    private void resetUI() {
        Log.i(tag, "resetUI called!");
        if (options != null && options.length > 0) {
            modes.clear();
            Collections.addAll(modes, options);
        }
        adapter.notifyDataSetChanged();
        mRvList.refreshComplete();
    }

    /**
     * Sends the chosen mode index for the work-mode key and shows a toast for the state the
     * platform returns; only a "success" state makes the choice the known device value.
     */
    private void setParamDatas() {
        Log.i(tag, "setParamDatas called!");
        if (deviceVo == null) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }
        requestParams.clear();
        requestParams.put("deviceGuid", deviceVo.getGuid());
        requestParams.put("deviceSubuid", deviceVo.getSubuid());
        requestParams.put("deviceType", deviceVo.getType());
        requestParams.put("paramEnum.key", "15");
        // The chosen index is sent as a decimal string, for example 2 becomes "2".
        requestParams.put("paramEnum.value", curChooseWorkMode + "");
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
            public void onError(Response response, int code, Exception e) {
                Log.i(tag, "onError called!");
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
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String resultCode = (String) baseResponseModel.getResult();
                        if ("error".equals(resultCode)) {
                            ToastUtil.show(R.string.toast_result_api_error);
                        } else {
                            ToastUtil.show(R.string.toast_result_system_error);
                        }
                        return;
                    }
                } else {

                    //解析数据
                    DeviceConfigParamModel model = JsonUtils.fromJson(result, DeviceConfigParamModel.class);
                    // Each known state has its own toast and return; an unknown state gets no
                    // toast and ends at the log below.
                    String resultState = model.getResult();
                    if ("error".equals(resultState)) {
                        ToastUtil.show(R.string.toast_result_api_error);
                        return;
                    } else if ("offline".equals(resultState)) {
                        ToastUtil.show(R.string.toast_result_device_offline);
                        return;
                    } else if ("isrunning".equals(resultState)) {
                        ToastUtil.show(R.string.toast_result_device_isrunning);
                        return;
                    } else if ("dataerror".equals(resultState)) {
                        ToastUtil.show(R.string.toast_result_data_error);
                        return;
                    } else if ("neterror".equals(resultState)) {
                        ToastUtil.show(R.string.tips_network_error);
                        return;
                    } else if ("timeout".equals(resultState)) {
                        ToastUtil.show(R.string.toast_result_timeout);
                        return;
                    } else if ("success".equals(resultState)) {
                        ToastUtil.show(R.string.toast_result_success);
                        curWorkMode = curChooseWorkMode;
                        return;
                    } else if ("fail".equals(resultState)) {
                        ToastUtil.show(R.string.toast_result_fail);
                        return;
                    }
                }
                Log.i(tag, "data parsed!");

            }
        });
    }

    /**
     * Sets up the list over modes and the adapter that resetUI and the click listener redraw; it
     * must run before the first resetUI, which calls adapter directly.
     */
    private void initRecyclerView() {
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL));
        mRvList.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommonAdapter<String>(context, R.layout.content_device_select_mode_list_item, modes) {
            @Override
            public void convert(ViewHolder holder, String item) {
                if (item == null) return;
                int pos = holder.getAdapterPosition();
                // the list has a refresh header, so shift the position back by one
                if (adapter.getItemCount() > 0) {
                    pos--;
                }
                // Labels may carry a "<position>:" prefix; only the prefix that matches this row's
                // adjusted position is removed, for example "2:Eco" on row 2 shows "Eco".
                if (item.contains(":")) {
                    item = item.replace(pos + ":", "");
                }
                holder.setText(R.id.tv_device_mode, item);
                // A row shows as checked when its adjusted position equals curChooseWorkMode, so
                // changes to that field appear only after notifyDataSetChanged.
                if (pos == curChooseWorkMode) {
                    //选中
                    holder.setImageResource(R.id.iv_option, R.drawable.ic_radio_checked);
                } else {
                    //未选中
                    holder.setImageResource(R.id.iv_option, R.drawable.ic_radio_unchecked);
                }
            }
        };
        mRvList.setAdapter(adapter);

        mRvList.setPullRefreshEnabled(true);
        mRvList.setLoadingMoreEnabled(false);
        mRvList.setRefreshProgressStyle(13);
        mRvList.setLoadingMoreProgressStyle(25);
        // Pull-to-refresh and load-more both just fetch the device parameter again.
        mRvList.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                requestDatas();
            }

            @Override
            public void onLoadMore() {
                requestDatas();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object item, int position) {
                // The tapped position becomes the pending choice; nothing is sent until the
                // toolbar save action is pressed.
                curChooseWorkMode = position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
                return false;
            }
        });
    }

    /**
     * Sets the toolbar title, reads the device from the intent, loads the saved session id (an
     * empty string if none is stored) and builds the list; the request methods depend on the
     * device and the session id.
     */
    protected void initData() {
        String title = ResourceUtil.getString(context, R.string.title_device_set_mode);
        setupToolbar(toolbar, title, true, tvTitle);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("current_device_item")) {
            deviceVo = (ApiDeviceVo) bundle.getSerializable("current_device_item");
        } else {
            Log.e(tag, "extras not received!");
        }

        sessionId = PreferenceUtils.getString(context, "preference_success_login_session", "");
        initRecyclerView();
    }
}
