/*
 * Generated ButterKnife hook that binds a DeviceSelectModeActivity by creating its
 * DeviceSelectModeActivity_ViewBinding for the given source.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceSelectModeActivity_ViewBinder implements ViewBinder<DeviceSelectModeActivity> {
  @Override
  public Unbinder bind(Finder finder, DeviceSelectModeActivity target, Object source) {
    return new DeviceSelectModeActivity_ViewBinding<>(target, finder, source);
  }
}
