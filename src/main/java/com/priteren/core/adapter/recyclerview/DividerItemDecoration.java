package com.priteren.core.adapter.recyclerview;

import android.content.Context;

/**
 * The support library's divider (android.R.attr.listDivider of the theme) between rows of a
 * vertical (1) or columns of a horizontal (0) list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
