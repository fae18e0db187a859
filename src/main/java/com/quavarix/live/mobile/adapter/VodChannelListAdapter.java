/*
 * Lists channel names and marks at most one as selected, showing a playing view on that row. The
 * selection is kept in selectedPosition. setSelectedPosition moves it and refreshes the old and
 * new rows, and clearSelection resets it to -1. bindItem reads it back to set each row's state.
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
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class VodChannelListAdapter extends BeeRecyclerView.BeeAdapter {

    private Context context;
    private List<Channel> channels;
    /**
     * -1 means nothing is selected; clearSelection restores it.
     */
    private int selectedPosition = -1;

    public VodChannelListAdapter(Context context,List<Channel> channels){
        this.context = context;
        this.channels = channels;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_vod_channel_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    public void clearSelection(){
        // Does nothing when already cleared; the field is reset before notifying so that rebinding
        // the old row finds it unselected.
        if(this.selectedPosition >= 0){
            int originPosition = this.selectedPosition;
            this.selectedPosition = -1;
            // A row the shrunken list no longer holds needs no rebinding.
            if(originPosition < getItemCount()){
                notifyItemChanged(originPosition);
            }
        }
    }

    public void setSelectedPosition(int position){
        // Rejects positions outside 0 to getItemCount()-1 and the current value. Example:
        // selecting 3 while 1 is selected stores 3, then refreshes row 1, which now unbinds as
        // unselected, and row 3.
        if((position >= 0 && position < getItemCount()) && this.selectedPosition != position){
            int orignPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(orignPosition);
            notifyItemChanged(position);
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Channel channel = channels.get(position);
        holder.titleView.setText(channel.getName());

        // Both branches set the selected state and the playing visibility because holders are
        // recycled.
        if(selectedPosition == position){
            holder.itemView.setSelected(true);
            holder.playingView.setVisibility(View.VISIBLE);
        }else{
            holder.itemView.setSelected(false);
            holder.playingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 before any selection and after clearSelection.
     */
    public int getSelectedPosition(){
        return this.selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Returns zero whenever Utils.isEmpty reports the list empty; both selection methods check
        // positions against this count.
        return Utils.isEmpty(channels) ? 0 : channels.size();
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
        private TextView playingView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.vod_title);
            playingView = (TextView) itemView.findViewById(R.id.vod_playing);
        }
    }
}
