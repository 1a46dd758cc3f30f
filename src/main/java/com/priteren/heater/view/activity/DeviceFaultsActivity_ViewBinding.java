/*
 * Connects the view fields of a DeviceFaultsActivity to views found by id in a source through a
 * Finder, and later detaches them. The constructor fills the title text, toolbar, XRecyclerView
 * list and tips text. unbind clears the same four fields and then drops the target, so each
 * binding can be released once.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DeviceFaultsActivity_ViewBinding<T extends DeviceFaultsActivity> implements Unbinder {
  protected T target;

  public DeviceFaultsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", XRecyclerView.class);
    target.mTvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call reaches this check and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitle = null;
    target.toolbar = null;
    target.mRvList = null;
    target.mTvTips = null;

    this.target = null;
  }
}
