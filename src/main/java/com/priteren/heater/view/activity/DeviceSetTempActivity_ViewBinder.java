/*
 * The ButterKnife entry point for DeviceSetTempActivity: bind creates a
 * DeviceSetTempActivity_ViewBinding, whose constructor finds the views in source and stores them
 * on target.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceSetTempActivity_ViewBinder implements ViewBinder<DeviceSetTempActivity> {
    @Override
    public Unbinder bind(Finder finder, DeviceSetTempActivity target,
                                            Object source) {
        return new DeviceSetTempActivity_ViewBinding<>(target, finder, source);
    }
}
