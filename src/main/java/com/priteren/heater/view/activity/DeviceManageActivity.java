/*
 * Shows the stored user's bound devices in a pull-to-refresh, load-more list, and lets the user
 * rename or unbind each one from a popup menu. onCreate binds the views, restores the saved user
 * and session, and builds the adapter over the shared devices list; onResume then loads page 1.
 * Each request clears and refills the inherited requestParams and requestHeaders maps, and sends
 * the session id as a JSESSIONID header. List responses end in finishLoading, which redraws the
 * list and closes whichever indicator isRefresh names. A rename or delete either patches one list
 * entry or reloads the list.
 */
package com.priteren.heater.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.adapter.ViewHolder;
import com.priteren.core.adapter.recyclerview.CommonAdapter;
import com.priteren.core.network.okhttp.BaseCallback;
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
import com.priteren.heater.presenter.helper.MDDialogUtil;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理页面
 */
public class DeviceManageActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate through the generated binding.
     * They are null before that, so any code that touches them must run after binding.
     */
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_list)
    XRecyclerView mRvList;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * 页号
     */
    protected int page = 1;
    /**
     * 每页显示条数
     */
    protected long pageSize = 20;
    /**
     * 是否是刷新
     */
    protected boolean isRefresh = true;

    /**
     * Backing list shared with the adapter. loadDevices replaces or extends it, rename and delete
     * patch it, and finishLoading reads its size to decide whether to show the empty-list tip.
     */
    List<ApiDeviceVo> devices = new ArrayList<>();

    /**
     * Built in initRecyclerView. finishLoading calls notifyDataSetChanged on it, so it must exist
     * before any list response arrives.
     */
    protected CommonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        // Binding must come before initData, because initData sets up the toolbar and the recycler
        // view through the bound fields.
        ButterKnife.bind(this);
        // initData builds the adapter here, so it exists before onResume runs the first load.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A returning screen reloads the list from page 1, even after a load-more.
        isRefresh = true;
        loadDevices();
    }

    /**
     * Paging goes out in the form params. A refresh always asks for page 1. A load-more asks for
     * page + 1, but page itself only moves forward in onSuccess, so a failed load-more asks for the
     * same page again next time.
     */
    private void loadDevices() {
        // The maps are shared by every request on this screen, so they are cleared first.
        // Otherwise keys such as device.id, left over from a rename or delete, would be sent with
        // the list request.
        requestParams.clear();
        requestParams.put("userId", "" + userVo.getId());
        if(isRefresh){
            page = 1;
            requestParams.put("page", "" + page);
        }else{
            requestParams.put("page", "" + (page + 1));
        }
        requestParams.put("rows", "" + pageSize);

        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);

        APIAction.getDeviceList(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
                // Only list loads show the loading dialog; rename and delete requests do not.
                showLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
                dismissLoading();
                // The spinner must be closed even on failure, or the pull or load-more gesture
                // stays stuck. page is left unchanged here.
                finishLoading();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "onSuccess,result->" + result);
                dismissLoading();
                // The same JSON is parsed twice: first for the success flag and result, then as
                // the paged device list.
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    DeviceListModel deviceListModel = JsonUtils.fromJson(result, DeviceListModel.class);
                    if (deviceListModel != null) {
                        List<ApiDeviceVo> list = deviceListModel.getRows();
                        // A refresh replaces the whole list. For example, pulling down after three
                        // pages have loaded leaves only the rows of page 1.
                        if (isRefresh) {
                            devices.clear();
                            devices.addAll(list);
                        } else {
                            // This adds one only for a non-empty list. After a successful load-more
                            // of page 3, page becomes 3 and the next request asks for 4; an empty
                            // page is asked for again next time.
                            page += list.size() > 0 ? 1 : 0;
                            devices.addAll(list);
                        }
                    }
                } else {
                    // Only a String result is inspected. Any other failure result reaches
                    // finishLoading without a message.
                    if (baseResponseModel.getResult() instanceof String) {
                        String msg = (String) baseResponseModel.getResult();
                        // "error" finishes loading and returns; "login" falls through and
                        // finishes too.
                        if ("error".equals(msg)) {
                            ToastUtil.show("平台API出现异常！");
                            finishLoading();
                            return;
                        } else if ("login".equals(msg)) {
                            navigateToLogin();
                        }
                    }
                }
                finishLoading();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.i(tag, "onError called!");
                dismissLoading();
                finishLoading();
            }
        });
    }

    private void initRecyclerView() {
        // The list scrolls vertically, with default animations for item changes.
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommonAdapter<ApiDeviceVo>(context, R.layout.content_device_manage_list_item, devices) {
            @Override
            public void convert(final ViewHolder holder, final ApiDeviceVo device) {
                if (device == null) {
                    return;
                }
                // The row icon is chosen from the device's purpose value.
                holder.setImageResource(R.id.iv_device_type, HeaterHelper.getDeviceTypeImageResource(device.getPurpose()));
                holder.setText(R.id.tv_device_name, device.getName());
                holder.setText(R.id.tv_device_guid, device.getGuid());
                holder.setText(R.id.tv_device_hard_id, device.getHardid());

                // The option icon is captured so the popup anchors to the icon that was tapped.
                final ImageView optionView = holder.getView(R.id.iv_option);
                holder.setOnClickListener(R.id.iv_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition(holder) is evaluated at click time, so the row's current
                        // position is passed, not the position it had at bind time.
                        showPopupMenu(optionView, device, getPosition(holder));
                    }
                });
            }
        };
        mRvList.setAdapter(adapter);

        mRvList.setPullRefreshEnabled(true);
        mRvList.setLoadingMoreEnabled(true);

        // Progress styles for the refresh and load-more indicators, passed to XRecyclerView as
        // given.
        mRvList.setRefreshProgressStyle(13);
        mRvList.setLoadingMoreProgressStyle(25);
        // Each gesture sets isRefresh before loading, because loadDevices reads the flag to choose
        // the page and finishLoading reads it to choose which indicator to close.
        mRvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                loadDevices();
            }

            @Override
            public void onRefresh() {
                isRefresh = true;
                loadDevices();
            }
        });

    }

    /**
     * 展示操作菜单
     */
    final void showPopupMenu(View targetView, final ApiDeviceVo device, final int position) {

        PopupMenu popup = new PopupMenu(context, targetView);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.menu_device_manage, popup.getMenu());
        popup.setGravity(Gravity.TOP);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_device_modify:
                        // The dialog is prefilled with the current name. The dialog itself is
                        // passed on to modifyDeviceName so it can be dismissed only after the
                        // server accepts the change.
                        MDDialogUtil.showInputDialog(context, "提示", "修改设备名称", R.string.label_sure, R.string.label_cancel, 1, 15, InputType.TYPE_CLASS_TEXT, "请输入设备名称", device.getName(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                Log.i(tag, input.toString());
                                modifyDeviceName(device, input.toString(), position, dialog);
                            }
                        });

                        break;
                    case R.id.action_device_delete:
                        // Unbinding happens only from the positive button of the confirm dialog.
                        MDDialogUtil.showConfirmDialog(context, "确定要解绑这个设备吗？", new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                deleteDevice(device, position);
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Returning true marks every click as handled, including ids that match no case.
                return true;
            }
        });

        // 通过反射得到PopupMenu的MenuPopupHelper
        Field fMenuHelper = null;
        try {
            // Reaches the popup's private mPopup field to force icons to show. If the field is
            // missing or inaccessible, the catch logs the error and the menu still shows, just
            // without forced icons.
            fMenuHelper = popup.getClass().getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            MenuPopupHelper menuHelper = (MenuPopupHelper) fMenuHelper.get(popup);
            // 显示图标
            menuHelper.setForceShowIcon(true);
        } catch (NoSuchFieldException e) {
            Log.e(tag, e.getLocalizedMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e(tag, e.getLocalizedMessage(), e);
        }

        popup.show();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        String title = ResourceUtil.getString(context, R.string.title_device_manage);
        // Sets the localized title on the bound toolbar and title view.
        setupToolbar(mToolbar, title, true, mTvTitle);

        // 免登录检查
        if (PreferenceUtils.getBoolean(context, "preference_success_login", false)) {
            String json = PreferenceUtils.getString(context,
                    "preference_last_login_user", "");
            // Empty stored JSON skips parsing, so userVo stays unchanged.
            if (!TextUtils.isEmpty(json)) {
                userVo = JsonUtils.fromJson(json, ApiUserVo.class);
            }
            sessionId = PreferenceUtils.getString(context,
                    "preference_success_login_session", "");
        }

        initRecyclerView();
    }

    /**
     * 结束更新等操作
     */
    protected void finishLoading() {
        Log.i(tag, " finishRequestDatas called! ");
        // Redraws the list after it has been replaced or extended, or left as it was on failure.
        adapter.notifyDataSetChanged();
        // Which indicator to close is read from isRefresh at response time, matching the gesture
        // that started the request.
        if (isRefresh) {
            mRvList.refreshComplete();
        } else {
            mRvList.loadMoreComplete();
        }
        // The tip appears only when the list is empty, for example after a refresh that returns
        // zero rows.
        mTvTips.setVisibility(devices.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 修改设备名称
     */
    private void modifyDeviceName(final ApiDeviceVo device, final String newName, final int position, final MaterialDialog dialog) {
        // Empty input stops here. The next test compares the trimmed input, so " Lamp " matches a
        // current name "Lamp" and is rejected; the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.show("修改名称为空，请重新操作！");
            return;
        }
        if (newName.trim().equals(device.getName())) {
            ToastUtil.show("修改名称与原名称相同，请重新操作！");
            return;
        }
        requestParams.clear();
        // The device id is the only key besides the name; the maps are cleared first, so no list
        // paging keys carry over.
        requestParams.put("device.id", "" + device.getId());
        // The name is percent-encoded as UTF-8 before the form encodes it. Java requires every
        // runtime to support UTF-8, so the catch does not fire in practice. If it did, the request
        // would go out without device.name.
        try {
            requestParams.put("device.name", URLEncoder.encode(newName, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, e.getLocalizedMessage(), e);
        }

        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);

        // No loading dialog is shown here. Failure and error only log, so the list and the input
        // dialog are left as they were.
        APIAction.updateDevice(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "onSuccess,result->" + result);
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    Log.i(tag, "修改设备名称，成功返回");
                    // The dialog closes only on success, so the user can retry after a rejected
                    // rename.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.show("设备名称修改成功！");
                    // 更新列表
                    if (position > 0 && position < devices.size()) {
                        // Stores the raw new name, not the URL-encoded one sent to the server.
                        devices.get(position - 1).setName(newName);
                        adapter.notifyDataSetChanged();
                    } else {
                        isRefresh = true;
                        loadDevices();
                    }
                } else {
                    // Known error strings show a toast and stop. "login" opens the login screen.
                    // Any other string, or a non-String result, only reaches the log line.
                    if (baseResponseModel.getResult() instanceof String) {
                        String msg = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.show("平台API出现异常！");
                            return;
                        } else if ("error".equals(msg)) {
                            ToastUtil.show("平台API出现异常！");
                            return;
                        } else if ("noauthority".equals(msg)) {
                            ToastUtil.show("无权修改设备,只有添加这个设备的用户才能修改！");
                            return;
                        } else if ("notsupport".equals(msg)) {
                            ToastUtil.show("设备不支持api删除，设备类型personal属性为true才支持！");
                            return;
                        } else if ("login".equals(msg)) {
                            navigateToLogin();
                        }
                    }
                }
                Log.i(tag, "solve result end.");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.i(tag, "onError called!");
            }
        });
    }

    /**
     * 删除设备
     */
    final void deleteDevice(ApiDeviceVo device, final int position) {
        requestParams.clear();
        // The device is identified to the server only by its id.
        requestParams.put("device.id", "" + device.getId());

        requestHeaders.clear();
        requestHeaders.put("JSESSIONID", sessionId);

        // As with rename, no loading dialog is shown, and failure or error only logs.
        APIAction.deleteDevice(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(tag, "onRequestBefore called!");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(tag, "onFailure called!");
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.i(tag, "onSuccess,result->" + result);
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    Log.i(tag, "删除设备，成功返回");
                    ToastUtil.show("设备删除成功！");
                    // 更新列表
                    if (position > 0 && position < devices.size()) {
                        devices.remove(position - 1);
                        adapter.notifyDataSetChanged();
                    } else {
                        isRefresh = true;
                        loadDevices();
                    }
                } else {
                    // Handles error strings the same way as the rename. A "login" result falls
                    // through to the final log line after navigating.
                    if (baseResponseModel.getResult() instanceof String) {
                        String msg = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.show("平台API出现异常！");
                            return;
                        } else if ("error".equals(msg)) {
                            ToastUtil.show("平台API出现异常！");
                            return;
                        } else if ("noauthority".equals(msg)) {
                            ToastUtil.show("无权修改设备,只有添加这个设备的用户才能修改！");
                            return;
                        } else if ("notsupport".equals(msg)) {
                            ToastUtil.show("设备不支持api删除，设备类型personal属性为true才支持！");
                            return;
                        } else if ("login".equals(msg)) {
                            navigateToLogin();
                        }
                    }
                }
                Log.i(tag, "solve result end.");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.i(tag, "onError called!");
            }
        });// call api end.
    }
}
