/*
 * Hands ButterKnife a StartVideoActivity_ViewBinding that fills the activity's view fields and
 * click handler from the given source.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StartVideoActivity_ViewBinder implements ViewBinder<StartVideoActivity> {
  @Override 
  public Unbinder bind(final Finder finder, final StartVideoActivity target, Object source) {
    return new StartVideoActivity_ViewBinding<>(target, finder, source);
  }
}
