/*
 * Lists category names and highlights one selected row with a color background, starting with the
 * first row selected. onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder and
 * bindItem. bindItem compares each position against selectedPosition to pick the background.
 * Changing the selection rebinds every row.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class MediaMenuCategoryAdapter extends BeeRecyclerView.BeeAdapter {

    private Context context;
    private List<Category> categories;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public MediaMenuCategoryAdapter(Context context,List<Category> categories){
        this.context = context;
        this.categories = categories;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_live_media_menu_category,parent,false);

        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    /**
     * Stores any differing value as is and rebinds the whole list, which repaints both the
     * previously and newly highlighted rows; passing the current value does nothing.
     */
    public void setSelectedPosition(int position){
        if(this.selectedPosition != position){
            this.selectedPosition = position;

            notifyDataSetChanged();
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.titleView.setText(categories.get(position).getName());

        // Rows are reused, so both branches set a background; the non-selected branch paints the
        // title's parent with the transparent color resource.
        if(position == selectedPosition){
            holder.itemView.setBackgroundResource(R.color.rgb_ff920d);
        }else{
            ViewGroup ancestor = (ViewGroup) holder.titleView.getParent();
            ancestor.setBackgroundResource(R.color.argb_00000000);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so no row is bound.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public static class ViewHolder extends BeeRecyclerView.BeeViewHolder{
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.ftv_content);
        }
    }
}
