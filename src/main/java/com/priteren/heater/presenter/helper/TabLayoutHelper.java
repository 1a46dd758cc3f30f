/*
 * Sets up a two-segment tab strip that drives a ViewPager. The titles are the "all devices" and
 * "online devices" labels. Each existing tab gets a custom TextView with a left or right segment
 * background, and the first tab starts selected. A selection listener recolors the newly selected
 * and deselected tabs and moves the pager to the selected tab's position. setUpTabViews only
 * decorates tabs already in the TabLayout.
 */
package com.priteren.heater.presenter.helper;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priteren.core.util.ResourceUtil;
import com.priteren.heater.R;

public class TabLayoutHelper {

    /**
     * Selected tabs get white text and the rest get colorTheme. A tab whose custom view is missing
     * or is not a TextView is left as it is.
     */
    private static void changeTabStatus(TabLayout.Tab tab, boolean selected, Context context) {
        View tabView = tab.getCustomView();
        if (tabView != null && tabView instanceof TextView) {
            tabView.setSelected(selected);
            if (selected) {
                ((TextView) tabView).setTextColor(ResourceUtil.getColor(context, R.color.white));
            } else {
                ((TextView) tabView).setTextColor(ResourceUtil.getColor(context, R.color.colorTheme));
            }
        }
    }

    /**
     * The count is taken from a freshly built titles array, so it is always 2.
     */
    public static int getTabSize(Context context) {
        return getTabTitles(context).length;
    }

    public static String[] getTabTitles(Context context) {
        return new String[]{
                ResourceUtil.getString(context, R.string.label_device_all),
                ResourceUtil.getString(context, R.string.label_device_online)
        };
    }

    /**
     * Index 0 gets the left segment, white text and starts selected. Every other index gets the
     * right segment with theme-colored text. The layout is inflated with no parent.
     */
    private static View getTabView(int index, Context context, String[] titles) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_tab, null);
        TextView tabs = (TextView) view.findViewById(R.id.tv_tabs);
        tabs.setText(titles[index]);
        if (index == 0) {
            tabs.setTextColor(ResourceUtil.getColor(context, R.color.white));
            tabs.setBackgroundResource(R.drawable.selector_segment_left);
            tabs.setSelected(true);
        } else {
            tabs.setTextColor(ResourceUtil.getColor(context, R.color.colorTheme));
            tabs.setBackgroundResource(R.drawable.selector_segment_right);
        }
        return view;
    }

    public static void setUpTabViews(final String[] titles, TabLayout mTabLayout, final Context context, final ViewPager mPager) {
        // Only positions that already hold a tab get a custom view. Titles beyond the tab count
        // are skipped because getTabAt returns null for them.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null)
                tabAt.setCustomView(TabLayoutHelper.getTabView(i, context, titles));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabStatus(tab, true, context);
                // The second argument makes the pager scroll smoothly to the selected page.
                mPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabStatus(tab, false, context);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

}
