/*
 * Connects ButterKnife to DeviceSetClockActivity: bind passes target, finder and source to a new
 * DeviceSetClockActivity_ViewBinding, which performs the view lookups.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceSetClockActivity_ViewBinder implements ViewBinder<DeviceSetClockActivity> {
  @Override
  public Unbinder bind(Finder finder, DeviceSetClockActivity target, Object source) {
    return new DeviceSetClockActivity_ViewBinding<>(target, finder, source);
  }
}
