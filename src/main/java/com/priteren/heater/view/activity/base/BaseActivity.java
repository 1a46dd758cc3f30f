package com.priteren.heater.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.priteren.core.network.okhttp.OkHttpHelper;
import com.priteren.core.util.IntentUtil;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.heater.model.vo.ApiUserVo;
import com.priteren.heater.view.activity.LoginActivity;
import com.priteren.heater.view.fragment.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen: request maps, the shared OkHttpHelper, the stored login and a loading
 * dialog.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected String tag;
    /**
     * Shared by every request of the screen; each request clears them before filling them.
     */
    protected Map<String, String> requestParams = new HashMap<>();
    protected Map<String, String> requestHeaders = new HashMap<>();
    protected OkHttpHelper okHttpHelper;
    /**
     * Read in onCreate from what LoginActivity stored, only when the last login succeeded.
     */
    protected String sessionId;
    protected ApiUserVo userVo;
    /**
     * Null while no loading dialog is shown.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        tag = getClass().getSimpleName();
        okHttpHelper = OkHttpHelper.getInstance(context);

        if (PreferenceUtils.getBoolean(context, "preference_success_login", false)) {
            String userJson = PreferenceUtils.getString(context, "preference_last_login_user", "");
            if (!TextUtils.isEmpty(userJson)) {
                userVo = JsonUtils.fromJson(userJson, ApiUserVo.class);
            }
            sessionId = PreferenceUtils.getString(context, "preference_success_login_session", "");
        }
    }

    protected void initView() {
    }

    /**
     * Sets the toolbar as action bar and shows the title in titleView; with showBack the back
     * arrow finishes the screen.
     */
    protected void setupToolbar(Toolbar toolbar, String title, boolean showBack, TextView titleView) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(title);
        if (showBack) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setupToolbarAndStatusBar(Toolbar toolbar, String title, boolean showBack, TextView titleView, boolean translucentStatus) {
        setupToolbar(toolbar, title, showBack, titleView);
        if (translucentStatus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void showLoading() {
        showLoadingWithMessage(null);
    }

    /**
     * Shows the loading dialog, or changes its text when it is already shown. Callers may be on a
     * worker thread, so the work runs on the UI thread. Null or empty text shows the default label.
     */
    public void showLoadingWithMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null || !loadingDialog.isAdded()) {
                    loadingDialog = new LoadingDialog();
                    loadingDialog.show(getFragmentManager(), tag);
                    // Creates the dialog now, so that setMessage finds its text view.
                    getFragmentManager().executePendingTransactions();
                }
                loadingDialog.setMessage(message);
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Used when the server answers "login": opens LoginActivity, clearing the task.
     */
    protected void navigateToLogin() {
        IntentUtil.startActivity(context, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
