/*
 * Interface that a list calls when a row is tapped, passing the tapped row's position.
 */
package com.quavarix.live.mobile.listener;

import android.view.View;

/**
 * A row of a list was tapped: parent is the list, view the row.
 */
public interface OnItemClickListener {
    void onItemClick(View parent, View view, int position);
}
