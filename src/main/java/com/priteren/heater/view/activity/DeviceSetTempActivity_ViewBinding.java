/*
 * Binds DeviceSetTempActivity's views and clicks. The constructor finds each required view in
 * source by id, casts it to the field's type and stores it on target, and it sends clicks on the
 * add and sub image views to target.onClick. unbind reverses this by nulling the same six fields
 * and the target reference, so a second call throws.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.heater.R;

public class DeviceSetTempActivity_ViewBinding<T extends DeviceSetTempActivity> implements Unbinder {
    protected T target;

    public DeviceSetTempActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // The quoted descriptions appear in the exception that ButterKnife throws when a view is
        // absent or of the wrong type.
        target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // The plain view is kept before casting because the click listener is attached to it.
        view = finder.findRequiredView(source, R.id.iv_set_temp_add, "field 'ivSetTempAdd' and method 'onClick'");
        target.ivSetTempAdd = finder.castView(view, R.id.iv_set_temp_add, "field 'ivSetTempAdd'", AppCompatImageView.class);
        // DebouncingOnClickListener ignores a repeat click until the main loop re-enables clicks,
        // so a quick double tap steps the temperature once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_set_temp_sub, "field 'ivSetTempSub' and method 'onClick'");
        target.ivSetTempSub = finder.castView(view, R.id.iv_set_temp_sub, "field 'ivSetTempSub'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.etSetTemp = finder.findRequiredViewAsType(source, R.id.et_set_temp, "field 'etSetTemp'", AppCompatEditText.class);
        target.mTvSetTempDuring = finder.findRequiredViewAsType(source, R.id.tv_set_temp_during, "field 'mTvSetTempDuring'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Clearing target last marks the binding as spent, which this check relies on.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvTitle = null;
        target.toolbar = null;
        target.ivSetTempAdd = null;
        target.ivSetTempSub = null;
        target.etSetTemp = null;
        target.mTvSetTempDuring = null;

        this.target = null;
    }
}
