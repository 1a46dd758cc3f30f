/*
 * Puts off loadData until the fragment is both visible and its activity is created, and then runs
 * it once unless loaded is cleared or a load is forced. onActivityCreated and setUserVisibleHint
 * each record their half of the condition before trying, so whichever comes last starts the load.
 */
package com.priteren.heater.view.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
* @class 可分页的Fragment基类。
 */
public abstract class BasePageFragment extends BaseFragment {
    protected boolean activityCreated; //宿主Activity是否已创建
    protected boolean visible;//当前Fragment是否可见
    protected boolean loaded;//对应的Fragment是否已加载数据

    public abstract void loadData();

    public boolean tryLoad(boolean force) {
        // Example: if setUserVisibleHint(true) arrives first, activityCreated is still false and
        // nothing loads; the later onActivityCreated call then passes this check.
        if (visible && activityCreated && (!loaded || force)) {
            loadData();
            // loaded is set as soon as loadData returns, not when any later result arrives.
            loaded = true;
            return true;
        }

        return false;
    }

    public boolean loadIfVisible() {
        return tryLoad(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        loadIfVisible();
    }
}
