/*
 * Butter Knife calls bind on this class for DeviceManageActivity, and bind hands the target,
 * finder and source to DeviceManageActivity_ViewBinding, which fills the view fields.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class DeviceManageActivity_ViewBinder implements ViewBinder<com.priteren.heater.view.activity.DeviceManageActivity> {
  @Override public Unbinder bind(Finder finder, com.priteren.heater.view.activity.DeviceManageActivity target, Object source) {
    return new DeviceManageActivity_ViewBinding<>(target, finder, source);
  }
}
