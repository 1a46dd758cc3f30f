/*
 * Assigns each bound view field of a DeviceInfoActivity from its layout id and clears them again
 * on unbind. The constructor looks up all fourteen views through the Finder, which checks that
 * each view is present and of the right type. unbind nulls the same fields and then drops the
 * target, so the activity keeps no view references after teardown.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.heater.R;
import com.priteren.heater.view.widget.CircularProgressView;

public class DeviceInfoActivity_ViewBinding<T extends DeviceInfoActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared only by unbind; a non-null value means the bindings are
   * live.
   */
  protected T target;

  /**
   * Each lookup passes a field description that the Finder puts in its error when the id is
   * missing or the view has another type. The first failed lookup throws, and the remaining fields
   * are left unassigned.
   */
  public DeviceInfoActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCpbProgress = finder.findRequiredViewAsType(source, R.id.cpb_progress, "field 'mCpbProgress'", CircularProgressView.class);
    target.mTvCurSetTemp = finder.findRequiredViewAsType(source, R.id.tv_cur_set_temp, "field 'mTvCurSetTemp'", TextView.class);
    target.mLlCpb = finder.findRequiredViewAsType(source, R.id.ll_cpb, "field 'mLlCpb'", RelativeLayout.class);
    target.mIvDevStatusMode = finder.findRequiredViewAsType(source, R.id.iv_dev_status_mode, "field 'mIvDevStatusMode'", ImageView.class);
    target.mTvLabelDevStatusMode = finder.findRequiredViewAsType(source, R.id.tv_label_dev_status_mode, "field 'mTvLabelDevStatusMode'", TextView.class);
    target.mIvDevStatusWork = finder.findRequiredViewAsType(source, R.id.iv_dev_status_work, "field 'mIvDevStatusWork'", ImageView.class);
    target.mTvLabelDevStatusWork = finder.findRequiredViewAsType(source, R.id.tv_label_dev_status_work, "field 'mTvLabelDevStatusWork'", TextView.class);
    target.mIvDevStatusError = finder.findRequiredViewAsType(source, R.id.iv_dev_status_error, "field 'mIvDevStatusError'", ImageView.class);
    target.mTvDevStatusError = finder.findRequiredViewAsType(source, R.id.tv_dev_status_error, "field 'mTvDevStatusError'", TextView.class);
    target.mLlOpt = finder.findRequiredViewAsType(source, R.id.ll_opt, "field 'mLlOpt'", LinearLayout.class);
    target.mTvLabelDevStatusPower = finder.findRequiredViewAsType(source, R.id.tv_label_dev_status_power, "field 'mTvLabelDevStatusPower'", TextView.class);
    target.mTvLabelDevStatusClock = finder.findRequiredViewAsType(source, R.id.tv_label_dev_status_clock, "field 'mTvLabelDevStatusClock'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a repeated call throws here instead of
    // touching an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvTitle = null;
    target.mToolbar = null;
    target.mCpbProgress = null;
    target.mTvCurSetTemp = null;
    target.mLlCpb = null;
    target.mIvDevStatusMode = null;
    target.mTvLabelDevStatusMode = null;
    target.mIvDevStatusWork = null;
    target.mTvLabelDevStatusWork = null;
    target.mIvDevStatusError = null;
    target.mTvDevStatusError = null;
    target.mLlOpt = null;
    target.mTvLabelDevStatusPower = null;
    target.mTvLabelDevStatusClock = null;

    // Dropping the reference last makes a null target the sign that unbind has finished.
    this.target = null;
  }
}
