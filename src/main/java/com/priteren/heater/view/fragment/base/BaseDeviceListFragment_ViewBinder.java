/*
 * Gives ButterKnife a BaseDeviceListFragment_ViewBinding for the given fragment and view source,
 * which assigns the fragment's view fields.
 */
package com.priteren.heater.view.fragment.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseDeviceListFragment_ViewBinder implements ViewBinder<BaseDeviceListFragment> {
  @Override
  public Unbinder bind(Finder finder, BaseDeviceListFragment target, Object source) {
    return new BaseDeviceListFragment_ViewBinding<>(target, finder, source);
  }
}
