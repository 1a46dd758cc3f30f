/*
 * Fills a DeviceSetClock1Activity's mTvTitle and mToolbar from the views tv_title and toolbar in
 * the source, using required lookups through the finder. unbind clears both fields and the target,
 * so a second call throws IllegalStateException.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;

public class DeviceSetClock1Activity_ViewBinding<T extends DeviceSetClock1Activity> implements Unbinder {
  protected T target;

  public DeviceSetClock1Activity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvTitle = null;
    target.mToolbar = null;

    this.target = null;
  }
}
