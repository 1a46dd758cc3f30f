/*
 * Looks up six AddDeviceActivity views by id and stores them in the activity's fields. Clicks on
 * the eye icon and the next button are sent to the activity's onClick. unbind nulls the six fields
 * and the stored target, and throws if called twice.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.heater.R;

public class AddDeviceActivity_ViewBinding<T extends AddDeviceActivity>
  implements Unbinder {
  protected T target;

  /**
   * target is final because the anonymous click listeners capture it.
   */
  public AddDeviceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtSsid = finder.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSsid'", AppCompatEditText.class);
    target.mEtPwd = finder.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", ClearableEditText.class);
    View view;
    // The same raw view gets both the cast into the field and the click listener, so the field and
    // the clickable view are one object.
    view = finder.findRequiredView(source, R.id.aciv_eye, "field 'mAcivEye' and method 'onClick'");
    target.mAcivEye = finder.castView(view, R.id.aciv_eye, "field 'mAcivEye'", AppCompatImageView.class);
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, which forwards
    // to the activity's onClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.acb_next, "field 'mAcbNext' and method 'onClick'");
    target.mAcbNext = finder.castView(view, R.id.acb_next, "field 'mAcbNext'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvTitle = null;
    target.mToolbar = null;
    target.mEtSsid = null;
    target.mEtPwd = null;
    target.mAcivEye = null;
    target.mAcbNext = null;

    this.target = null;
  }
}
