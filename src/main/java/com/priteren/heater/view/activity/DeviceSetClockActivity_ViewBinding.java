/*
 * Looks up the activity's title view and toolbar by id through the finder and assigns them to its
 * fields, failing if either is missing or has the wrong type. unbind nulls both fields and the
 * target, so a second unbind throws.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;

public class DeviceSetClockActivity_ViewBinding<T extends DeviceSetClockActivity> implements Unbinder {
  protected T target;


  public DeviceSetClockActivity_ViewBinding(T target, Finder finder, Object source) {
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
