/*
 * Factory that ButterKnife calls to create a FindPwdActivity_ViewBinding for an activity instance;
 * all the lookup and click wiring happens in that class.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPwdActivity_ViewBinder implements ViewBinder<FindPwdActivity> {
  @Override
  public Unbinder bind(Finder finder, FindPwdActivity target, Object source) {
    return new FindPwdActivity_ViewBinding<>(target, finder, source);
  }
}
