/*
 * Gives ButterKnife a DeviceSetActivity_ViewBinding built from the target activity, finder and
 * source, returned as its Unbinder.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceSetActivity_ViewBinder implements ViewBinder<DeviceSetActivity> {
  @Override
  public Unbinder bind(Finder finder, final DeviceSetActivity target, Object source) {
    return new DeviceSetActivity_ViewBinding<>(target, finder, source);
  }
}
