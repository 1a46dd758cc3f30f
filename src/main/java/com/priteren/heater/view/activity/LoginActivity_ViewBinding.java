/*
 * Fills LoginActivity's @BindView fields from the inflated layout and routes four clickable views
 * to its onClick. Each id is looked up through Finder, which fails on a missing or wrongly typed
 * required view, so the layout must contain all seven ids. mEtAccount, mEtPwd and mPbLoading are
 * only bound. The eye, login, register and find-password views each get a
 * DebouncingOnClickListener that forwards to onClick. unbind sets every field to null and may run
 * only once.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.heater.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  protected T target;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mEtAccount = finder.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", ClearableEditText.class);
    target.mEtPwd = finder.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", ClearableEditText.class);
    // Reused for each clickable view, because each must be cast into its field and also given a
    // listener.
    View view;
    view = finder.findRequiredView(source, R.id.iv_eye, "field 'mIvEye' and method 'onClick'");
    target.mIvEye = finder.castView(view, R.id.iv_eye, "field 'mIvEye'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPbLoading = finder.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.acb_login, "field 'mAcbLogin' and method 'onClick'");
    target.mAcbLogin = finder.castView(view, R.id.acb_login, "field 'mAcbLogin'", AppCompatButton.class);
    // The automatic login in loadLastLogin calls callOnClick on mAcbLogin, which reaches this
    // listener as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_register, "field 'mTvGoRegister' and method 'onClick'");
    target.mTvGoRegister = finder.castView(view, R.id.tv_go_register, "field 'mTvGoRegister'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_findpwd, "field 'mTvGoFindpwd' and method 'onClick'");
    target.mTvGoFindpwd = finder.castView(view, R.id.tv_go_findpwd, "field 'mTvGoFindpwd'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mEtAccount = null;
    target.mEtPwd = null;
    target.mIvEye = null;
    target.mPbLoading = null;
    target.mAcbLogin = null;
    target.mTvGoRegister = null;
    target.mTvGoFindpwd = null;

    this.target = null;
  }
}
