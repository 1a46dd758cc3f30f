/*
 * Binds an AddDeviceActivity by creating an AddDeviceActivity_ViewBinding with the given finder
 * and source.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddDeviceActivity_ViewBinder
        implements ViewBinder<AddDeviceActivity> {
    @Override
    public Unbinder bind(final Finder finder, final AddDeviceActivity target, Object source) {
        return new AddDeviceActivity_ViewBinding<>(target, finder, source);
    }
}
