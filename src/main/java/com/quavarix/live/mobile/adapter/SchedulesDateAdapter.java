/*
 * Shows schedule day titles in a row of selectable items, stretched to share a given container
 * width. createItemViewHolder computes each item's width from containerWidth and the current item
 * count. bindItem marks the row matching selectedPosition as selected. setSelectedPosition
 * refreshes only the previous and new rows.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.ScheduleDay;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class SchedulesDateAdapter extends BeeRecyclerView.BeeAdapter{

    private Context context;
    private List<ScheduleDay> dates;
    private int selectedPosition = -1;
    /**
     * Compared directly with the layout width, so it must be in the same pixel units; it is fixed
     * at construction, and holders keep the width computed from the item count at the time they
     * were created.
     */
    private int containerWidth;

    public SchedulesDateAdapter(Context context, List<ScheduleDay> dates,int containerWidth){
        this.context = context;
        this.dates = dates;
        this.containerWidth = containerWidth;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_schedules_date,parent,false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        int itemWidth = layoutParams.width;
        int newItemWidth;
        ViewHolder viewHolder;

        // Widen items to share the container width evenly, but never shrink them below the layout width
        if(getItemCount() == 0){
            // With no items the share would divide by zero, so the inflated width is kept.
            viewHolder = new ViewHolder(itemView);
        }else if((newItemWidth = containerWidth / getItemCount()) < itemWidth){
            viewHolder = new ViewHolder(itemView);
        }else{
            layoutParams.width = newItemWidth;
            itemView.setLayoutParams(layoutParams);
            viewHolder = new ViewHolder(itemView);
        }

        return viewHolder;
    }

    public void setSelectedPosition(int position){

        // Out-of-range or repeated positions are ignored; a valid change refreshes only the old
        // and new rows.
        if(position >= 0 && position < getItemCount() && this.selectedPosition != position){
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.titleView.setText(dates.get(position).getTitle());

        // Both branches set the state because a recycled holder may still be selected from another
        // position.
        if(position == selectedPosition){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero whenever Utils.isEmpty reports the list empty; the width share and the
        // selection range both use this count.
        return Utils.isEmpty(dates) ? 0 : dates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public class ViewHolder extends BeeRecyclerView.BeeViewHolder{

        private TextView titleView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.date_title);
        }
    }
}
