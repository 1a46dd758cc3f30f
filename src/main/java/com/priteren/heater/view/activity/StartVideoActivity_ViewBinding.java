/*
 * Fills StartVideoActivity's video surface and enter button from their layout ids, and routes
 * debounced button clicks to the activity's no-argument onClick. unbind sets both fields and the
 * target to null, so a second call throws.
 */
package com.priteren.heater.view.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.heater.R;

public class StartVideoActivity_ViewBinding<T extends StartVideoActivity> implements Unbinder {
  protected T target;

  public StartVideoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mSvVideoBg = finder.findRequiredViewAsType(source, R.id.sv_video_bg, "field 'mSvVideoBg'", SurfaceView.class);
    View view;
    // The button is fetched as a plain View, so the same object can be cast into the field and
    // also given the listener.
    view = finder.findRequiredView(source, R.id.acb_enter, "field 'mAcbEnter' and method 'onClick'");
    target.mAcbEnter = finder.castView(view, R.id.acb_enter, "field 'mAcbEnter'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
        return;
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mSvVideoBg = null;
    target.mAcbEnter = null;

    this.target = null;
  }
}
