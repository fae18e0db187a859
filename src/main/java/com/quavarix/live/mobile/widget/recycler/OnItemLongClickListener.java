package com.quavarix.live.mobile.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Long click on an item of an XRecyclerView.
 */
public interface OnItemLongClickListener {
    /**
     * Returns whether the long click is consumed.
     */
    boolean onItemLongClick(RecyclerView parent, View view, int position);
}
