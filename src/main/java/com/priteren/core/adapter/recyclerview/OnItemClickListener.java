package com.priteren.core.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row clicks of a CommonAdapter; item is the row's data and position its adapter position.
 */
public interface OnItemClickListener {

    void onItemClick(ViewGroup parent, View view, Object item, int position);

    /**
     * Returns true if the long click was consumed.
     */
    boolean onItemLongClick(ViewGroup parent, View view, Object item, int position);
}
