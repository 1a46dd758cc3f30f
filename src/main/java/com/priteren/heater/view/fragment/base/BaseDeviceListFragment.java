/*
 * Shows the user's devices in a two-column grid filled page by page from the device-list API.
 * Pull-to-refresh starts over at page 1, and load-more asks for the next page. initView binds the
 * views, builds the adapter over devices and restores the stored user and session. Loads then come
 * from BasePageFragment calling loadData, or from the refresh and load-more listeners, which set
 * isRefreshing before loadDevices runs. Every path through the request callback ends in
 * finishLoading, which reads isRefreshing again to stop the matching spinner.
 */
package com.priteren.heater.view.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.priteren.core.adapter.ViewHolder;
import com.priteren.core.adapter.recyclerview.CommonAdapter;
import com.priteren.core.adapter.recyclerview.DividerGridItemDecoration;
import com.priteren.core.adapter.recyclerview.OnItemClickListener;
import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.network.okhttp.OkHttpHelper;
import com.priteren.core.util.IntentUtil;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.DeviceListModel;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiDeviceVo;
import com.priteren.heater.model.vo.ApiUserVo;
import com.priteren.heater.presenter.helper.HeaterHelper;
import com.priteren.heater.view.activity.DeviceInfoActivity;
import com.priteren.heater.view.activity.LoginActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表Fragment，支持下拉刷新与上拉加载更多。
 */
public class BaseDeviceListFragment extends BasePageFragment {
    @BindView(R.id.rv_list)
    XRecyclerView mRvList;

    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * Built in initView; finishLoading calls notifyDataSetChanged on it after devices changes, so
     * it must exist before any load completes.
     */
    protected CommonAdapter adapter;

    /**
     * Last page merged into devices, counted from 1; a refresh resets it to 1 and a load-more
     * raises it only when the server returned rows.
     */
    protected int page = 1;
    /**
     * Sent as the rows parameter, the number of devices asked for per page.
     */
    protected long pageSize = 20;

    /**
     * True for a refresh (replace the list, ask for page 1) and false for load-more (append, ask
     * for the next page); it is read both when the request is built and in finishLoading to pick
     * the spinner to stop.
     */
    protected boolean isRefreshing = true;
    /**
     * Filled by restoreLoginState from stored preferences; loadDevices reads its id, so it must be
     * set before any load.
     */
    ApiUserVo user;
    String sessionId;
    /**
     * Both maps are reused for every request and cleared at the start of each loadDevices call.
     */
    protected Map<String, String> requestParams;
    protected Map<String, String> requestHeaders;
    protected OkHttpHelper httpHelper;

    protected boolean showOnlineOnly; //是否显示在线设备

    /**
     * The flag goes into the arguments under the key "status" so onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static BaseDeviceListFragment newInstance(boolean showOnlineOnly){
        BaseDeviceListFragment fragment = new BaseDeviceListFragment();

        Bundle args = new Bundle();
        args.putBoolean("status", showOnlineOnly);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // When arguments exist but lack the key, the default true shows only online devices;
            // with no arguments at all the field keeps its default false.
            showOnlineOnly = getArguments().getBoolean("status", true);
        }

        httpHelper = OkHttpHelper.getInstance(context);
        requestParams = new HashMap<>();
        requestHeaders = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list,container,false);
        initView(view);
        return view;
    }

    /**
     * Rows handed to the adapter; the request callback clears or appends to it, and finishLoading
     * uses its size to show the empty-list tip.
     */
    List<ApiDeviceVo> devices = new ArrayList<>();

    private void initView(View view) {
        // Binding must come first, since the rest of this method uses mRvList.
        ButterKnife.bind(this, view);

        mRvList.setLayoutManager(new GridLayoutManager(context, 2));
        mRvList.addItemDecoration(new DividerGridItemDecoration(context));
        mRvList.setItemAnimator(new DefaultItemAnimator());

        adapter = new CommonAdapter<ApiDeviceVo>(context, R.layout.fragment_device_list_grid, devices) {
            @Override
            public void convert(ViewHolder holder, ApiDeviceVo item) {
                if(item == null) return;

                ImageView brandImg = holder.getView(R.id.iv_dev_brand);
                // Without a company or logo path the image is cleared, because a recycled holder
                // would otherwise keep the previous row's logo.
                if(item.getSysCompany() != null && !TextUtils.isEmpty(item.getSysCompany().getLogoPath())) {
                    String brandIconUrl = "http://www.vendor.example/" + item.getSysCompany().getLogoPath();
                    Glide.with(appContext).load(brandIconUrl).into(brandImg);
                }else{
                    brandImg.setImageBitmap(null);
                }

                holder.setImageResource(R.id.iv_device_type, HeaterHelper.getDeviceTypeImageResource(item.getPurpose()));
                holder.setText(R.id.tv_device_name, item.getName());
                holder.setText(R.id.tv_device_power_status, HeaterHelper.getDevicePowerState(item.getState()));

                String workState = HeaterHelper.getDeviceWorkState(item.getState());
                String tempState = "";
                // A positive probe count with a probe array gives the first probe's reading; a
                // positive count with no probe array gives the sensor-fault text; a zero count
                // gives a dashed placeholder temperature.
                if(item.getProbeCount() > 0){
                    if(item.getProbes() != null && item.getProbes().length > 0) {
                        tempState = HeaterHelper.getDeviceTempState(item.getState(), item.getProbes()[0].getCurrentValue());
                    }else{
                        tempState = "传感器故障";
                    }
                }else{
                    Log.e(tag, "设备:"+item.getName()+" doesn't have probes !");
                    tempState = "--℃";
                }
                // The format string takes the work state first, then the temperature state.
                holder.setText(R.id.tv_device_desc, String.format(ResourceUtil.getString(context, R.string.label_device_info_work_temp_state),
                        workState, tempState));
            }
        };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object item, int position) {

                // Offline devices only show a toast; online ones open DeviceInfoActivity with the
                // device passed under the key current_device_item.
                if(!((ApiDeviceVo)item).isOnline()){
                    ToastUtil.show("当前设备不在线，无法操作！");
                    return;
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("current_device_item", item);
                IntentUtil.startActivity(context, DeviceInfoActivity.class, params);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
                // Returning true consumes the long click without doing anything.
                return true;
            }
        });

        mRvList.setAdapter(adapter);

        mRvList.setPullRefreshEnabled(true);
        mRvList.setLoadingMoreEnabled(true);
        mRvList.setRefreshProgressStyle(13);
        mRvList.setLoadingMoreProgressStyle(25);
        mRvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Set before the delayed load so loadDevices asks for page 1 and finishLoading
                // ends the refresh spinner.
                isRefreshing = true;
                showLoading();

                //在handler中模拟加载的耗时操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDevices();

                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Set to false so the request asks for page + 1 and the result is appended instead
                // of replacing the list.
                isRefreshing = false;
                //在handler中模拟加载的耗时操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDevices();
                    }
                }, 1000);
            }
        });

        // Runs after the list is set up; the user and session it restores are needed by
        // loadDevices.
        restoreLoginState();
    }

    protected void restoreLoginState(){
        // User and session are read only when the last login was stored as successful; otherwise
        // both keep their previous values.
        boolean success = PreferenceUtils.getBoolean(context, "preference_success_login", false);

        if(success){
            String userText = PreferenceUtils.getString(context, "preference_last_login_user", "");
            if(!TextUtils.isEmpty(userText)) {
                user = JsonUtils.fromJson(userText, ApiUserVo.class);
            }

            // Empty string when nothing was stored; the value is sent as the JSESSIONID header.
            sessionId = PreferenceUtils.getString(context, "preference_success_login_session", "");
        }
    }

    protected void navigateToLogin(){
        // Asks IntentUtil to start LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, the flag that
        // clears the existing task.
        IntentUtil.startActivity(context, LoginActivity.class,
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private void loadDevices() {
        requestParams.clear();
        requestParams.put("userId", ""+user.getId());
        // Example: after pages 1 to 3 are loaded, page is 3, so a load-more requests page 4, while
        // a refresh resets page to 1 and requests page 1.
        if(isRefreshing) {
            page = 1;
            requestParams.put("page", ""+page);
        }else{
            requestParams.put("page", ""+(page +1));
        }
        requestParams.put("rows", ""+ pageSize);

        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);
        // Every branch of this callback ends in finishLoading; the failure, error and success
        // paths also call dismissLoading first.
        APIAction.getDeviceList(httpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.show(R.string.tips_network_error);
                Log.i(tag, "onFailure called!");
                dismissLoading();
                finishLoading();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "onSuccess,result->"+result);
                dismissLoading();

                // The body is parsed twice: first as the generic response to check success, then
                // as DeviceListModel to get the rows.
                BaseResponseModel baseResponse = JsonUtils.fromJson(result, BaseResponseModel.class);
                if(baseResponse.isSuccess()){
                    DeviceListModel deviceListModel = JsonUtils.fromJson(result, DeviceListModel.class);
                    if(deviceListModel != null) {
                        List<ApiDeviceVo> deviceList = deviceListModel.getRows();
                        List<ApiDeviceVo> onlineDevices = new ArrayList<>();

                        // Filtering covers only this page's rows, so a page can add fewer than
                        // pageSize devices, or none, to the list.
                        if(showOnlineOnly) {
                            for (ApiDeviceVo deviceVo : deviceList) {

                                if(deviceVo.isOnline()){
                                    onlineDevices.add(deviceVo);
                                }
                            }
                        }

                        if(isRefreshing) {
                            devices.clear();
                            devices.addAll(showOnlineOnly?onlineDevices:deviceList);
                        }else{
                            // The counter follows the unfiltered row count: if page is 3 and the
                            // server returns 20 rows, page becomes 4 even when none are online; an
                            // empty page leaves it at 3, so the next load-more asks for page 4
                            // again.
                            page = deviceList.size() > 0? page +1:page;
                            devices.addAll(showOnlineOnly?onlineDevices:deviceList);
                        }
                    }
                }else{
                    // The result string "error" shows a toast, finishes loading and returns here.
                    // "login" opens the login screen and still reaches finishLoading.
                    if(baseResponse.getResult() instanceof String){
                        String errorStr = (String) baseResponse.getResult();
                        if("error".equals(errorStr)){
                            ToastUtil.show("平台API出现异常！");
                            finishLoading();
                            return;
                        }else if(baseResponse.getResult().equals("login")){
                            navigateToLogin();
                        }
                    }
                }

                finishLoading();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i(tag, "onError called!");
                dismissLoading();
                finishLoading();
            }
        });
    }

    @Override
    public void loadData() {
        // Called by BasePageFragment once the fragment is visible and its activity is created.
        loadDevices();
    }

    /**
     * Reloads from page 1: at once when the list is shown, otherwise the next time it is shown.
     */
    public void reload() {
        isRefreshing = true;
        // Clearing loaded lets tryLoad run again, since it otherwise loads only once.
        loaded = false;
        loadIfVisible();
    }

    protected void finishLoading(){
        Log.i(tag, " finishRequestDatas called! ");
        // Redraws the grid from devices before the spinner stops.
        adapter.notifyDataSetChanged();

        // Uses the current isRefreshing, so it stops the spinner that matches the kind of load
        // that was started.
        if(isRefreshing)
            mRvList.refreshComplete();
        else
            mRvList.loadMoreComplete();

        // The tip is shown only when the list is empty, for example after a refresh that finds no
        // online devices.
        mTvTips.setVisibility(devices.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
