/*
 * Lays out a row whose first child fills the row and whose other children form a strip past its
 * right edge, so scrolling the row's content horizontally reveals that strip. A row's open state
 * is only its scrollX: 0 is closed and getMenuWidth() is fully open. The nested listener drives
 * every row. On ACTION_DOWN it picks the row under the finger. Once a horizontal move passes the
 * touch slop, it takes the gesture and scrolls that row, and on release it snaps the row open or
 * shut. It also remembers the one open row across gestures.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * List row that slides left to uncover the menu behind its right edge, such as a delete button.
 * The first child is the row's content and spans the row; the other children are the menu, laid
 * out one after another to the right of it. OnSwipeItemTouchListener, added to the RecyclerView,
 * drags the rows.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // x is the left edge of the next child; children never overlap, so menu children start at
        // the row's width and stay off screen until the row scrolls.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child takes the full row width whatever it measured, so the first menu
            // child starts exactly at the right edge; a 400 px row with a 120 px button puts the
            // button at 400 to 520.
            int width = i == 0 ? right - left : child.getMeasuredWidth();
            // Child coordinates are relative to this layout, so every child spans from 0 to the
            // full height.
            child.layout(x, 0, x + width, bottom - top);
            x += width;
        }
    }

    /**
     * How far the row slides open: the width of the menu children.
     */
    public int getMenuWidth() {
        int width = 0;
        // Starts at 1 to skip the content child; it sums measured widths, so it is 0 before the
        // first measure and when there are no menu children.
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public void setOpen(boolean open) {
        // scrollTo moves the content within the view, not the view itself, and jumps without
        // animation.
        scrollTo(open ? getMenuWidth() : 0, 0);
    }

    /**
     * Drags the SwipeItemLayout rows of a RecyclerView sideways. A row left past half its menu
     * stays open; only one row is open at a time, and the next touch elsewhere closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private int touchSlop;
        /**
         * The row under the current gesture's down; null when there is none or when that down only
         * closed another row, which makes onTouchEvent ignore the gesture.
         */
        private SwipeItemLayout touchedItem;
        /**
         * Outlives the gesture that opened it, so the next down elsewhere can close it.
         */
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        /**
         * The row's scrollX at down, so dragging an already open row continues from its open
         * offset.
         */
        private int downScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            // Distance in pixels a finger must move before a move counts as a drag.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Cleared on every down so the previous gesture's drag never carries over.
                    dragging = false;
                    View child = recyclerView.findChildViewUnder(downX, downY);
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (openItem != null && openItem != touchedItem) {
                        // This touch only closes the open row; the rest of it is swallowed.
                        openItem.setOpen(false);
                        openItem = null;
                        touchedItem = null;
                        // Returning true intercepts the gesture; with touchedItem null,
                        // onTouchEvent ignores the rest of it.
                        return true;
                    }
                    downScroll = touchedItem != null ? touchedItem.getScrollX() : 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    // The horizontal distance must beat both the slop and the vertical distance,
                    // so vertical scrolls stay with the RecyclerView; with slop 16, dx -30 and dy
                    // 10 it becomes a drag.
                    if (touchedItem != null && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                        dragging = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap on the open row (its menu or its content) goes through, then closes it.
                    if (openItem != null) {
                        openItem.setOpen(false);
                        openItem = null;
                    }
                    break;
            }
            // Once this returns true, the RecyclerView sends the rest of the gesture to
            // onTouchEvent.
            return dragging;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (touchedItem == null) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Dragging left makes dx negative, which raises the scroll; with downScroll 0
                    // and dx -50 the scroll is 50.
                    int scroll = (int) (downScroll - (event.getX() - downX));
                    // Clamped to 0 to menu width; with a 120 px menu a scroll of 150 stops at 120,
                    // and a rightward drag on a closed row stays at 0.
                    touchedItem.scrollTo(Math.max(0, Math.min(scroll, touchedItem.getMenuWidth())), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Must be strictly past half; with a 120 px menu, scrollX 61 opens and 60
                    // closes. A row with no menu always closes, since its scroll is clamped to 0.
                    boolean open = touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2;
                    touchedItem.setOpen(open);
                    // Only the row just released is kept as open, so at most one row is open at a
                    // time.
                    openItem = open ? touchedItem : null;
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
