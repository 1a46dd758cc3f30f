/*
 * Binds a DeviceFaultsActivity by creating a DeviceFaultsActivity_ViewBinding with the given
 * finder and source.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceFaultsActivity_ViewBinder
        implements ViewBinder<DeviceFaultsActivity> {
    @Override
    public Unbinder bind(final Finder finder, final DeviceFaultsActivity target, Object source) {
        return new DeviceFaultsActivity_ViewBinding<>(target, finder, source);
    }
}
