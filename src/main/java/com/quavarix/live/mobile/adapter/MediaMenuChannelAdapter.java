/*
 * Lists channel names and marks one selected row by painting the title's parent view with a color,
 * and every other row with a transparent one. Creation and binding go through createItemViewHolder
 * and bindItem, called from the RecyclerView callbacks. The selection lives in selectedPosition,
 * and a change rebinds all rows.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class MediaMenuChannelAdapter extends BeeRecyclerView.BeeAdapter {

    private Context context;
    private List<Channel> channels;
    /**
     * -1 means nothing is highlighted, since no bound position equals it.
     */
    private int selectedPosition = -1;

    public MediaMenuChannelAdapter(Context context,List<Channel> channels){
        this.context = context;
        this.channels = channels;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_live_media_menu_channel,parent,false);

        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    /**
     * A new value is stored without a range check and every row is rebound, so the previously
     * highlighted row loses its color; the same value is ignored.
     */
    public void setSelectedPosition(int position){
        if(this.selectedPosition != position){
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Channel channel = channels.get(position);

        holder.titleView.setText(channel.getName());

        // Both branches set the background because a recycled holder may still carry the highlight
        // from an earlier position.
        if(position == selectedPosition){
            // The background goes on the title's parent, so the row layout must place the title
            // directly inside a ViewGroup for this cast to hold.
            ViewGroup viewGroup = (ViewGroup) holder.titleView.getParent();
            viewGroup.setBackgroundResource(R.color.rgb_ff920d);
        }else{
            ViewGroup viewGroup = (ViewGroup) holder.titleView.getParent();
            viewGroup.setBackgroundResource(R.color.argb_00000000);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return channels != null ? channels.size() : 0;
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
            this.titleView = (TextView) itemView.findViewById(R.id.ftv_name);
        }
    }
}
