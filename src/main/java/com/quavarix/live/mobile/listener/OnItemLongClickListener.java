/*
 * Interface that a list calls when a row is long pressed, passing the row's position in the list.
 */
package com.quavarix.live.mobile.listener;

import android.view.View;

/**
 * A row of a list was long pressed; true when the press was handled.
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View parent, View view, int position);
}
