/*
 * Extends RecyclerView with automatic item spacing, a bottom-reached callback and item click
 * wiring. A private item decoration is added in the constructor. setAdapter passes it the layout
 * manager's orientation and span count and the adapter's header count, so it can turn a fixed item
 * size into even gaps; getItemOffsets then splits those gaps per column or row. Adapters must
 * extend BeeAdapter, whose onBindViewHolder hands this view's click listeners to each
 * BeeViewHolder. A scroll listener fires the refresh callback when scrolling stops at the bottom,
 * and FixedGridLayoutManager can size itself to its whole grid from the same spacing values.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.quavarix.live.mobile.ResourceIds;
import com.quavarix.live.mobile.listener.OnItemClickListener;
import com.quavarix.live.mobile.listener.OnItemLongClickListener;

public class BeeRecyclerView extends RecyclerView {

    /**
     * Called on reaching the bottom; while null, the bottom check does nothing.
     */
    private OnBeeRefreshListener refreshListener;
    /**
     * Must be true, together with a non-null refreshListener, for the bottom callback to fire.
     */
    private boolean loadMoreEnabled = true;
    /**
     * When the view has no width yet, setupSpacing falls back to the screen width only if this is
     * set; otherwise the computed spacing becomes 0.
     */
    private boolean matchScreenWidth = false;
    /**
     * Same fallback as matchScreenWidth, but for the height used by horizontal lists.
     */
    private boolean matchScreenHeight = false;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Holds all spacing state; it is created once in the constructor and shared by setAdapter, the
     * spacing setters and FixedGridLayoutManager.
     */
    private BeeItemDecoration itemDecoration;

    public BeeRecyclerView(Context context) {
        this(context, null);
    }

    public BeeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The decoration must exist before the attribute setters below, because they write
        // straight into it.
        if (itemDecoration == null) {
            itemDecoration = new BeeItemDecoration();
            super.addItemDecoration(itemDecoration);
        }

        if (attrs != null) {
            // Styleable index 0 is horizontal spacing, 2 is vertical spacing and 1 is the edge
            // flag. An absent spacing yields -1, which tells setupSpacing to compute the gap
            // itself.
            TypedArray attrsType = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.BeeRecyclerView);
            int horizontalSpacing = attrsType.getDimensionPixelSize(0, -1);
            int verticalSpacing = attrsType.getDimensionPixelSize(2, -1);
            boolean includeEdge = attrsType.getBoolean(1, false);
            setHorizontalSpacing(horizontalSpacing);
            setVerticalSpacing(verticalSpacing);
            setIncludeEdge(includeEdge);
            attrsType.recycle();
        }

        addLoadMoreScrollListener();
    }

    private void addLoadMoreScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:    // 滚动停止

                        // 滚动到底部
                        if (loadMoreEnabled && refreshListener != null && !canScrollVertically(1)) {
                            // canScrollVertically(1) is false once no content lies below, so the
                            // callback fires each time a scroll comes to rest at the bottom,
                            // including repeated stops there.
                            refreshListener.onRefresh();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // null detaches the adapter.
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // Any other adapter type is rejected with IllegalArgumentException, because binding relies
        // on BeeAdapter's listener wiring and size hints.
        if (!(adapter instanceof BeeAdapter)) throw new IllegalArgumentException("adapter error, adapter must extends BeeAdapter");
        // The layout manager has to be set before the adapter; with none, spacing is not resolved
        // here. GridLayoutManager is tested first because it is itself a LinearLayoutManager.
        if (getLayoutManager() instanceof GridLayoutManager) {
            itemDecoration.setupSpacing(this, (BeeAdapter) adapter, ((GridLayoutManager) getLayoutManager()).getOrientation(), ((GridLayoutManager) getLayoutManager()).getSpanCount(), ((BeeAdapter) adapter).getHeaderCount(), ((BeeAdapter) adapter).getFooterCount());
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            // A linear list is treated as a single span.
            itemDecoration.setupSpacing(this, (BeeAdapter) adapter, ((LinearLayoutManager) getLayoutManager()).getOrientation(), 1, ((BeeAdapter) adapter).getHeaderCount(), ((BeeAdapter) adapter).getFooterCount());
        }
        super.setAdapter(adapter);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        itemDecoration.setHorizontalSpacing(horizontalSpacing);
    }

    public void setIncludeEdge(boolean includeEdge) {
        itemDecoration.setIncludeEdge(includeEdge);
    }

    public void setMatchSceenHeight(boolean matchSceenHeight) {
        this.matchScreenHeight = matchSceenHeight;
    }

    public void setMatchSceenWidth(boolean matchSceenWidth) {
        this.matchScreenWidth = matchSceenWidth;
    }

    public void setOnBeeRefreshListener(OnBeeRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        itemDecoration.setVerticalSpacing(verticalSpacing);
    }

    public interface OnBeeRefreshListener {
        void onRefresh();
    }

    /**
     * Spacing is in pixels, and -1 means not yet chosen. setupSpacing replaces -1 once, so any
     * later adapter reuses the first result.
     */
    private class BeeItemDecoration extends ItemDecoration {

        private int verticalSpacing = -1;
        private int horizontalSpacing = -1;
        private boolean includeEdge = false;
        /**
         * Number of leading adapter positions that receive no offsets.
         */
        private int headerCount = 0;

        public void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }

        /**
         * Only a value still at -1 is computed, and only across the scroll direction: horizontal
         * gaps for vertical lists and vertical gaps for horizontal ones. It also needs the adapter
         * to report a positive item size; every other case settles on 0.
         */
        public void setupSpacing(RecyclerView parent, BeeAdapter adapter, int orientation, int spanCount, int headerCount, int footerCount) {
            this.headerCount = headerCount;

            if (horizontalSpacing == -1) {
                if (orientation == LinearLayoutManager.VERTICAL && adapter.getItemWidth() > 0) {
                    int parentInnerWidth = parent.getWidth();
                    if (parentInnerWidth == 0 && matchScreenWidth) {
                        parentInnerWidth = getResources().getDisplayMetrics().widthPixels;
                    }
                    if (parentInnerWidth > 0) {
                        // Padding is removed so the gaps divide only the content area.
                        parentInnerWidth = parentInnerWidth - parent.getPaddingLeft() - parent.getPaddingRight();
                        // With edges, spanCount items leave spanCount + 1 gaps; without edges,
                        // spanCount - 1 gaps between them. One column always takes the edge form,
                        // so the item is centred. Example: width 1080 with 3 spans of 300 leaves
                        // 180 spare, giving 45 with edges or 90 without.
                        if (includeEdge || spanCount <= 1) {
                            horizontalSpacing = (parentInnerWidth - spanCount * adapter.getItemWidth()) / (spanCount + 1);
                        } else {
                            horizontalSpacing = (parentInnerWidth - spanCount * adapter.getItemWidth()) / (spanCount - 1);
                        }
                    } else {
                        // The view is not laid out yet and there is no screen fallback, so spacing
                        // is fixed at 0 and not recomputed by later calls.
                        horizontalSpacing = 0;
                    }
                } else {
                    horizontalSpacing = 0;
                }
            }

            if (verticalSpacing == -1) {
                // Mirror of the width case for horizontal scrolling, using item height and
                // vertical padding.
                if (orientation == LinearLayoutManager.HORIZONTAL && adapter.getItemHeight() > 0) {
                    int parentInnerHeight = parent.getHeight();
                    if (parentInnerHeight == 0 && matchScreenHeight) {
                        parentInnerHeight = getResources().getDisplayMetrics().heightPixels;
                    }
                    if (parentInnerHeight > 0) {
                        parentInnerHeight = parentInnerHeight - parent.getPaddingTop() - parent.getPaddingBottom();
                        if (includeEdge || spanCount <= 1) {
                            verticalSpacing = (parentInnerHeight - spanCount * adapter.getItemHeight()) / (spanCount + 1);
                        } else {
                            verticalSpacing = (parentInnerHeight - spanCount * adapter.getItemHeight()) / (spanCount - 1);
                        }
                    } else {
                        verticalSpacing = 0;
                    }
                } else {
                    verticalSpacing = 0;
                }
            }
        }

        public void setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
        }

        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int orientation;
            int spanCount;

            // GridLayoutManager extends LinearLayoutManager, so this cast covers both managers
            // handled in setAdapter.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

            orientation = layoutManager.getOrientation();

            int spacePosition = layoutManager.getPosition(view);
            // Positions are shifted so the first non-header item is index 0 in the spacing grid.
            spacePosition = spacePosition - headerCount;
            // Headers are left out of the grid and get no spacing.
            if (spacePosition < 0) {
                return;
            }

            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            } else {
                spanCount = 1;
            }

            if (orientation == LinearLayoutManager.VERTICAL) {
                // Integer shares keep every gap equal. Example with edges, gap 45 and 3 columns:
                // column 0 gets left 45 and right 15, column 1 gets 30 and 30, column 2 gets 15
                // and 45, so each neighbouring right plus left is 45.
                int column = spacePosition % spanCount;
                if (includeEdge) {
                    outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
                    outRect.right = (column + 1) * horizontalSpacing / spanCount;
                    // Only the first row gets a top gap, and every row gets a bottom gap, so both
                    // outer edges are spaced.
                    if (spacePosition < spanCount) outRect.top = verticalSpacing;
                    outRect.bottom = verticalSpacing;
                } else {
                    // Without edges, gap 90 and 3 columns: column 0 gets left 0 and right 60,
                    // column 1 gets 30 and 30, column 2 gets 60 and 0. The outer sides stay flush
                    // and inner pairs add up to 90.
                    outRect.left = column * horizontalSpacing / spanCount;
                    outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
                    // One column is centred, as setupSpacing computed its spacing.
                    if (spanCount <= 1) outRect.left = outRect.right = horizontalSpacing;
                    // Rows after the first get a top gap, so no gap appears above the first row or
                    // below the last.
                    if (spacePosition >= spanCount) outRect.top = verticalSpacing;
                }
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Same scheme rotated: rows lie across the height, so top and bottom take the role
                // that left and right play for vertical lists.
                int row = spacePosition % spanCount;
                if (includeEdge) {
                    outRect.top = verticalSpacing - row * verticalSpacing / spanCount;
                    outRect.bottom = (row + 1) * verticalSpacing / spanCount;
                    if (spacePosition < spanCount) outRect.left = horizontalSpacing;
                    outRect.right = horizontalSpacing;
                } else {
                    outRect.top = row * verticalSpacing / spanCount;
                    outRect.bottom = verticalSpacing - (row + 1) * verticalSpacing / spanCount;
                    if (spanCount <= 1) outRect.top = outRect.bottom = verticalSpacing;
                    if (spacePosition >= spanCount) outRect.left = horizontalSpacing;
                }
            }
        }
    }

    /**
     * Makes the whole item view clickable and long-clickable, and reports positions to the
     * listeners that BeeAdapter passes in during binding.
     */
    public static abstract class BeeViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private OnItemClickListener onItemClickListener;
        private OnItemLongClickListener onItemLongClickListener;
        private View clickedView;

        public BeeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener, View clickedView) {
            // Only the first non-null listener is kept, and later binds of a recycled holder do
            // not replace it. A listener set on the view after a holder has taken one is not
            // picked up by that holder.
            if (this.onItemClickListener == null) {
                this.onItemClickListener = onItemClickListener;
                this.clickedView = clickedView;
            }
        }

        public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener, View clickedView) {
            if (this.onItemLongClickListener == null) {
                this.onItemLongClickListener = onItemLongClickListener;
                this.clickedView = clickedView;
            }
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // NO_POSITION, which getAdapterPosition returns while adapter changes are not yet laid
            // out or the item is removed, is skipped.
            if (onItemClickListener != null && RecyclerView.NO_POSITION != position) {
                onItemClickListener.onItemClick(clickedView, v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            if (onItemLongClickListener != null && RecyclerView.NO_POSITION != position) {
                // The listener's result decides whether the long press is consumed; with no
                // listener, false leaves the press unconsumed.
                return onItemLongClickListener.onItemLongClick(clickedView, v, position);
            } else {
                return false;
            }
        }
    }

    /**
     * Base adapter required by BeeRecyclerView: it supplies size hints and header and footer
     * counts for spacing, and it wires click listeners into BeeViewHolders.
     */
    public static abstract class BeeAdapter<VH extends ViewHolder> extends Adapter<VH> {

        protected BeeRecyclerView recyclerView;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The cast throws ClassCastException if the adapter is attached to any RecyclerView
            // other than BeeRecyclerView.
            this.recyclerView = (BeeRecyclerView) recyclerView;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Subclasses overriding onBindViewHolder must call super, or their holders get no
            // click listeners. The listeners are read from the attached view, so binding needs the
            // adapter attached first.
            if (holder instanceof BeeViewHolder) {
                ((BeeViewHolder) holder).itemView.setClickable(true);
                ((BeeViewHolder) holder).setOnItemClickListener(recyclerView.onItemClickListener, recyclerView);
                ((BeeViewHolder) holder).setOnItemLongClickListener(recyclerView.onItemLongClickListener, recyclerView);
            }
        }

        /**
         * Return a positive fixed item width in pixels to let setupSpacing derive horizontal gaps;
         * -1 or 0 leaves unset gaps at 0.
         */
        public int getItemWidth() {
            return -1;
        }

        public int getItemHeight() {
            return -1;
        }

        /**
         * Leading positions excluded from spacing, read when the adapter is set.
         */
        protected int getHeaderCount() {
            return 0;
        }

        protected int getFooterCount() {
            return 0;
        }
    }

    public static abstract class BeeFootAdapter<VH extends ViewHolder> extends BeeAdapter<VH> {

        private boolean footVisible = true;
    }

    public static class FootViewHolder extends ViewHolder {

        protected FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * When the spaced flags are set, it measures to the full extent of its grid rather than the
     * size offered by the parent.
     */
    public static class FixedGridLayoutManager extends GridLayoutManager {

        private BeeRecyclerView recyclerView;
        private int height;
        private int width;
        private boolean widthSpaced;
        private boolean heightSpaced;

        protected FixedGridLayoutManager() {
            super(null, 1);
        }

        private int getColumnCount(State state) {
            // Along the scroll axis the count is ceil(items / span): 7 items in 3 spans give (7 -
            // 1) / 3 + 1 = 3.
            return getOrientation() == VERTICAL ? getSpanCount() : (state.getItemCount() - 1) / getSpanCount() + 1;
        }

        private int getRowCount(State state) {
            return getOrientation() == VERTICAL ? (state.getItemCount() - 1) / getSpanCount() + 1 : getSpanCount();
        }

        @Override
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {

            // With no items there is no child to measure, so the default measurement applies.
            if (state.getItemCount() == 0) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            }

            // Every item is assumed to match the first one's size, which is measured with no extra
            // used space.
            View view = recycler.getViewForPosition(0);
            measureChild(view, 0, 0);

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();

            if (heightSpaced) {
                int rowCount = getRowCount(state);
                // The gap count follows the decoration's edge rule: rows + 1 with edges, rows - 1
                // without. Example: 3 rows of 100 with gap 20 give 380 with edges and 340 without.
                int padding = recyclerView.itemDecoration.includeEdge ? (rowCount + 1) * recyclerView.itemDecoration.verticalSpacing : (rowCount - 1) * recyclerView.itemDecoration.verticalSpacing;
                height = measuredHeight * rowCount + padding;
            } else {
                // Otherwise the parent's spec size is taken as is, whatever its mode.
                height = MeasureSpec.getSize(heightSpec);
            }

            if (widthSpaced) {
                int columnCount = getColumnCount(state);
                // Same rule applied across columns with the horizontal spacing.
                int paddingWith = recyclerView.itemDecoration.includeEdge ? (columnCount + 1) * recyclerView.itemDecoration.horizontalSpacing : (columnCount - 1) * recyclerView.itemDecoration.horizontalSpacing;
                width = measuredWidth * columnCount + paddingWith;
            } else {
                width = MeasureSpec.getSize(widthSpec);
            }

            setMeasuredDimension(width, height);
        }
    }
}
