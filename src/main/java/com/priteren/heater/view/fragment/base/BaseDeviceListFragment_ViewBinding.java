package com.priteren.heater.view.fragment.base;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class BaseDeviceListFragment_ViewBinding<T extends BaseDeviceListFragment> implements Unbinder {
  /**
   * Both views are required: a layout lacking rv_list or tv_tips fails here instead of leaving
   * fields null.
   */
  public BaseDeviceListFragment_ViewBinding(T target, Finder finder, Object source) {
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", XRecyclerView.class);
    target.mTvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

}
