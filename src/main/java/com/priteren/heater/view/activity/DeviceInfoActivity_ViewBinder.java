/*
 * Gives ButterKnife a factory for DeviceInfoActivity: bind creates a
 * DeviceInfoActivity_ViewBinding that looks up and assigns the activity's views.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceInfoActivity_ViewBinder implements ViewBinder<DeviceInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, DeviceInfoActivity target, Object source) {
    return new DeviceInfoActivity_ViewBinding<>(target, finder, source);
  }
}
