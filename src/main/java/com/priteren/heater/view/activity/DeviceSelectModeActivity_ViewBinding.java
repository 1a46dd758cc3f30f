/*
 * Generated binding that looks up the activity's four annotated views by id in the source and
 * assigns them to its fields; unbind later sets those fields back to null.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DeviceSelectModeActivity_ViewBinding<T extends DeviceSelectModeActivity> implements Unbinder {
  protected T target;

  public DeviceSelectModeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here, with the
    // quoted field name in the message.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", XRecyclerView.class);
    target.mTvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitle = null;
    target.toolbar = null;
    target.mRvList = null;
    target.mTvTips = null;

    this.target = null;
  }
}
