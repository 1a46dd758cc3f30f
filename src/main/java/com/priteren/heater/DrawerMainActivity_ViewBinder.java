/*
 * Gives the binder lookup a factory that, for a drawer activity and its view source, returns the
 * binding that fills and later clears its views.
 */
package com.priteren.heater;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerMainActivity_ViewBinder implements ViewBinder<DrawerMainActivity> {
    @Override
    public Unbinder bind(Finder finder, DrawerMainActivity target, Object source) {
        return new DrawerMainActivity_ViewBinding<>(target, finder, source);
    }
}
