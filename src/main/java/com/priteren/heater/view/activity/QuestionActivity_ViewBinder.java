/*
 * Hands ButterKnife a QuestionActivity_ViewBinding that fills the activity's view fields from the
 * given source.
 */
package com.priteren.heater.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuestionActivity_ViewBinder implements ViewBinder<QuestionActivity> {
  @Override 
  public Unbinder bind(final Finder finder, final QuestionActivity target, Object source) {
    return new QuestionActivity_ViewBinding<>(target, finder, source);
  }
}
