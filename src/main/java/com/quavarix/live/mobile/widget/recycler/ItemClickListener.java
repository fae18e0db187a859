package com.quavarix.live.mobile.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Click on an item of an XRecyclerView.
 */
public interface ItemClickListener {
    /**
     * parent is the XRecyclerView, view the clicked item and position its layout position.
     */
    void onItemClick(RecyclerView parent, View view, int position);
}
