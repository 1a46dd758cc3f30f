/*
 * Connects a DeviceSetActivity's mTvTitle and mToolbar to the views with ids tv_title and toolbar
 * in the given source. The constructor fills both fields at once. unbind nulls them and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;

public class DeviceSetActivity_ViewBinding<T extends DeviceSetActivity> implements Unbinder {
  protected T target;

  public DeviceSetActivity_ViewBinding(T target, Finder finder, Object source) {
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
