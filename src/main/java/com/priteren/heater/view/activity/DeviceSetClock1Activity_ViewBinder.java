/*
 * Gives ButterKnife a binder that, for a DeviceSetClock1Activity, creates a
 * DeviceSetClock1Activity_ViewBinding, which fills the activity's title and toolbar fields.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceSetClock1Activity_ViewBinder implements ViewBinder<DeviceSetClock1Activity> {
  @Override public Unbinder bind(Finder finder, DeviceSetClock1Activity target, Object source) {
    return new DeviceSetClock1Activity_ViewBinding<>(target, finder, source);
  }
}
