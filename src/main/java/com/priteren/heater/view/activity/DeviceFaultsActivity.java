/*
 * Lists the fault names of one device. initViews reads the device from the "current_device_item"
 * extra and the saved login session, then sets up a pull-to-refresh list backed by faults.
 * onResume and every refresh call requestDatas, which asks the server for the device's fault
 * parameter. A usable reply refills faults in place, refreshes the adapter, ends the refresh
 * spinner and shows the tips text when the list is empty. Network and platform errors toast or log
 * and then only end the refresh.
 */
package com.priteren.heater.view.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.adapter.ViewHolder;
import com.priteren.core.adapter.recyclerview.CommonAdapter;
import com.priteren.core.adapter.recyclerview.DividerItemDecoration;
import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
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
import java.util.List;

public class DeviceFaultsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    XRecyclerView mRvList;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    /**
     * Stays null when the extra is missing, and then requestDatas returns before building a
     * request.
     */
    ApiDeviceVo currentDevice;
    private CommonAdapter adapter;
    /**
     * This list instance is handed to the adapter, so it is changed in place with clear/addAll and
     * never reassigned.
     */
    private List<String> faults = new ArrayList<>();
    private String[] faultNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_fault);
        ButterKnife.bind(this);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, which also covers the first display after onCreate.
        requestDatas();
    }

    private void requestDatas() {
        Log.i(tag, "requestDatas called!");
        if (currentDevice == null) {
            Log.e(tag, "mApiDeviceVo is null");
            return;
        }

        // The inherited parameter and header maps are reused on every call, so they are cleared
        // first to drop keys from earlier requests.
        requestParams.clear();
        requestParams.put("deviceGuid", currentDevice.getGuid());
        requestParams.put("deviceSubuid", currentDevice.getSubuid());
        requestParams.put("deviceType", currentDevice.getType());
        // Key 28 is checked again in the reply.
        requestParams.put("paramKey", "28");

        // An empty session returns before any network call. The default stored in initViews is "",
        // which leads here.
        if (TextUtils.isEmpty(sessionId)) {
            Log.e(tag, "session empty");
            return;
        }

        requestHeaders.clear();
        requestHeaders.put("JSESSIONID",sessionId);
        APIAction.getDeviceParam(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                ToastUtil.show(R.string.tips_network_error);
                mRvList.refreshComplete();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "result->" + result);
                // A quick substring check on the raw text before parsing. Both words must appear
                // somewhere in the reply.
                if (!(result.contains("success") && result.contains("result"))) {
                    ToastUtil.show("平台API出现异常！");
                    mRvList.refreshComplete();
                    return;
                }
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // A failed reply carries a string reason. "error" and unknown reasons toast, end the
                // refresh and stop. "login" opens the login screen, then falls through to refresh
                // the list.
                if (!responseModel.isSuccess()) {
                    // A failed reply whose result is not a String skips this block and goes on to
                    // refresh the list unchanged.
                    if (responseModel.getResult() instanceof String) {
                        if ("error".equals(responseModel.getResult())){
                            ToastUtil.show("平台API出现异常！");
                            mRvList.refreshComplete();
                            return;
                        } else if (responseModel.getResult().equals("login")) {
                            navigateToLogin();
                        } else {
                            ToastUtil.show("未处理异常！");
                            mRvList.refreshComplete();
                            return;
                        }
                    }
                } else {
                    // A successful reply is parsed a second time as DeviceGetParamModel to reach
                    // the typed parameter result.
                    DeviceGetParamModel model = JsonUtils.fromJson(result, DeviceGetParamModel.class);
                    ApiDeviceParamVo vo = model.getResult();
                    // The reply is used only when its key equals the device-fault key. Its values
                    // are read only when the type is "BIT" and the value is a list. Otherwise
                    // faults keeps its previous entries.
                    if (vo != null && vo.getKey() == HeaterHelper.HEATER_KEYS_DEVICE_FAULT) {
                        if (!TextUtils.isEmpty(vo.getType()) && vo.getType().equals("BIT") && vo.getValue() instanceof ArrayList<?>) {
                            ArrayList values = (ArrayList) vo.getValue();
                            Log.d(tag, values.toString());
                            faultNames = vo.getNames();
                            faults.clear();
                            faults.addAll(HeaterHelper.getDeviceFaults(values, faultNames));
                            Log.d(tag, faults.toString());
                        }
                    } else {
                        Log.e(tag, "parse data as null !");
                    }
                }

                Log.i(tag, "data parsed!");
                // Reached after a parsed success, after the login redirect, and after a failure
                // whose result is not a String.
                adapter.notifyDataSetChanged();
                mRvList.refreshComplete();
                // The tips text shows only when no faults are listed.
                mTvTips.setVisibility(faults.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i(tag, "onError called!");
                mRvList.refreshComplete();
            }
        });
    }

    private void initRecyclerView() {
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mRvList.setItemAnimator(new DefaultItemAnimator());
        // convert shows the row's adapter position as its number beside the fault text. An empty
        // fault string skips binding for that row.
        adapter = new CommonAdapter<String>(context, R.layout.content_device_fault_list_item, faults) {
            @Override
            public void convert(ViewHolder holder, String fault) {
                if (TextUtils.isEmpty(fault)) {
                    return;
                }
                holder.setText(R.id.tv_device_fault_num, holder.getAdapterPosition() + "");
                holder.setText(R.id.tv_device_fault, fault);
            }
        };
        mRvList.setAdapter(adapter);
        mRvList.setPullRefreshEnabled(true);
        mRvList.setLoadingMoreEnabled(false);
        mRvList.setRefreshProgressStyle(13);
        mRvList.setLoadingMoreProgressStyle(25);
        // Loading more is turned off above. Both callbacks refetch the whole fault list.
        mRvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                requestDatas();
            }

            @Override
            public void onRefresh() {
                requestDatas();
            }
        });
    }

    protected void initViews() {
        //标题栏
        String title = ResourceUtil.getString(context, R.string.title_device_faults);
        setupToolbar(toolbar, title, true, tvTitle);

        Bundle bundle = getIntent().getExtras();
        // Without the "current_device_item" extra, currentDevice stays null and every later
        // request is skipped.
        if (bundle != null && bundle.containsKey("current_device_item")) {
            currentDevice = (ApiDeviceVo) bundle.getSerializable("current_device_item");
        } else {
            Log.e(tag, "extras not received!");
        }
        sessionId = PreferenceUtils.getString(context, "preference_success_login_session", "");
        initRecyclerView();
    }
}
