/*
 * Fills RegisterActivity's toolbar, title, four input fields and two buttons from their layout
 * ids, and wires both buttons' clicks to the activity's onClick(View). unbind sets every field it
 * filled back to null and drops the target, so it can run only once.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.heater.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  public RegisterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails with the quoted field name if the id is missing from the layout
    // or holds a view of another type.
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCetAccount = finder.findRequiredViewAsType(source, R.id.cet_account, "field 'mCetAccount'", ClearableEditText.class);
    target.mCetPwd = finder.findRequiredViewAsType(source, R.id.cet_pwd, "field 'mCetPwd'", ClearableEditText.class);
    target.mCetConfirmPwd = finder.findRequiredViewAsType(source, R.id.cet_confirm_pwd, "field 'mCetConfirmPwd'", ClearableEditText.class);
    target.mCetSendCode = finder.findRequiredViewAsType(source, R.id.cet_send_code, "field 'mCetSendCode'", ClearableEditText.class);
    View view;
    // The button is looked up as a plain View first, so the same object can be cast into the field
    // and also given the click listener.
    view = finder.findRequiredView(source, R.id.acb_send_code, "field 'mAcbSendCode' and method 'onClick'");
    target.mAcbSendCode = finder.castView(view, R.id.acb_send_code, "field 'mAcbSendCode'", AppCompatButton.class);
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
    // fast double tap reaches onClick only once. It passes the clicked view on, and
    // RegisterActivity.onClick tells the two buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
        return;
      }
    });
    view = finder.findRequiredView(source, R.id.acb_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = finder.castView(view, R.id.acb_register, "field 'mBtnRegister'", AppCompatButton.class);
    // Wired the same way as the send-code button; both listeners call the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
        return;
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvTitle = null;
    target.mToolbar = null;
    target.mCetAccount = null;
    target.mCetPwd = null;
    target.mCetConfirmPwd = null;
    target.mCetSendCode = null;
    target.mAcbSendCode = null;
    target.mBtnRegister = null;

    this.target = null;
  }
}
