/*
 * A RecyclerView that turns taps and long presses on its clickable item views into item callbacks
 * that carry the item's layout position. Each clickable child gets this view as its click and
 * long-click handler when it is attached to the window. Those handlers forward to whichever
 * listeners are set at the time, so listeners can be set or replaced at any point.
 */
package com.quavarix.live.mobile.widget.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class XRecyclerView extends RecyclerView implements View.OnClickListener, View.OnLongClickListener {

    protected ItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    public XRecyclerView(@NonNull Context context)
    {
        super(context);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child)
    {
        // Only children that are already clickable when attached get the handlers; a child made
        // clickable later is not wired up.
        if (child.isClickable()) {
            child.setOnClickListener(this);
            child.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (onItemClickListener != null) {
            // getChildLayoutPosition gives the position in the latest layout, and can be
            // RecyclerView.NO_POSITION (-1) if the view is not part of it.
            onItemClickListener.onItemClick(this, v, getChildLayoutPosition(v));
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (onItemLongClickListener != null) {
            return onItemLongClickListener.onItemLongClick(this, v, getChildLayoutPosition(v));
        }
        // With no listener, returning false leaves the long press unconsumed.
        return false;
    }

    public void setOnItemClickListener(ItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        onItemLongClickListener = listener;
    }
}
