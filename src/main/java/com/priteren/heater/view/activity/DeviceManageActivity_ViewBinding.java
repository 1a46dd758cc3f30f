/*
 * Fills and later clears the four view fields of DeviceManageActivity. The constructor looks up
 * each view by id and type in the source, and unbind sets the fields to null and drops the target.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DeviceManageActivity_ViewBinding<T extends com.priteren.heater.view.activity.DeviceManageActivity> implements Unbinder {
  protected T target;

  public DeviceManageActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup gets a required view by id as the given class; the quoted field name describes
    // which field is being bound.
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", XRecyclerView.class);
    target.mTvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvTitle = null;
    target.mToolbar = null;
    target.mRvList = null;
    target.mTvTips = null;

    this.target = null;
  }
}
