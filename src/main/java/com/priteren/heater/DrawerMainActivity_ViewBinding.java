/*
 * Looks up every view the drawer activity needs by resource id, writes each into the activity's
 * fields when built, and nulls them all again on unbind. The constructor's order of lookups is the
 * order in which a missing view would be reported. Each binding is single-use: after unbind it
 * keeps no target, and a second unbind throws. The fields are assigned directly, so the activity
 * must keep them non-private.
 */
package com.priteren.heater;

import android.support.annotation.CallSuper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class DrawerMainActivity_ViewBinding<T extends DrawerMainActivity> implements Unbinder {
    protected T target;

    public DrawerMainActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view is not of the given class; the quoted
        // field name is only used in that failure message.
        target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mDrawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mTabs = finder.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
        target.mPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mRlDeviceManage = finder.findRequiredViewAsType(source, R.id.rl_device_manage, "field 'mRlDeviceManage'", RelativeLayout.class);
        target.mRlSysSet = finder.findRequiredViewAsType(source, R.id.rl_sys_set, "field 'mRlSysSet'", RelativeLayout.class);
        target.mRlAboutUs = finder.findRequiredViewAsType(source, R.id.rl_about_us, "field 'mRlAboutUs'", RelativeLayout.class);
        target.mRlUserCenter = finder.findRequiredViewAsType(source, R.id.rl_user_center, "field 'mRlUserCenter'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so calling it twice throws rather than silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mToolbar = null;
        target.mTvTitle = null;
        target.mDrawerLayout = null;
        target.mTabs = null;
        target.mPager = null;
        target.mTvName = null;
        target.mRlDeviceManage = null;
        target.mRlSysSet = null;
        target.mRlAboutUs = null;
        target.mRlUserCenter = null;

        // Dropping the target last stops this binding from holding the activity alive after
        // unbinding.
        this.target = null;
    }
}
