/*
 * Support-fragment base that keeps the Context it was attached to and that context's application
 * context, and hands the loading dialog calls on to the host activity.
 */
package com.priteren.heater.view.fragment.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.priteren.heater.view.activity.base.BaseActivity;

/**
 * Base of the app's support fragments. The loading dialog is the host BaseActivity's.
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected Context appContext;
    protected String tag = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        appContext = context.getApplicationContext();
    }

    /**
     * Casts the host to BaseActivity, so the fragment must be attached to a BaseActivity when this
     * runs; any other host fails with ClassCastException.
     */
    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    public void dismissLoading() {
        ((BaseActivity) getActivity()).dismissLoading();
    }
}
