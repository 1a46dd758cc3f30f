/*
 * Assigns the fragment's mRvList and mTvTips from the rv_list and tv_tips views found in the
 * source, and clears them again on unbind.
 */
package com.priteren.heater.view.fragment.base;

import android.support.annotation.CallSuper;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class BaseDeviceListFragment_ViewBinding<T extends BaseDeviceListFragment> implements Unbinder {
  protected T target;

  public BaseDeviceListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", XRecyclerView.class);
    target.mTvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRvList = null;
    target.mTvTips = null;

    this.target = null;
  }
}
