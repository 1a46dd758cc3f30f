/*
 * Binds an AboutActivity by creating an AboutActivity_ViewBinding with the given finder and
 * source. The returned Unbinder clears those views later.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder
        implements ViewBinder<AboutActivity> {
    @Override
    public Unbinder bind(final Finder finder, final AboutActivity target, Object source) {
        return new AboutActivity_ViewBinding<>(target, finder, source);
    }
}
