/*
 * Shows recommended items, each as an icon loaded from a URL plus a name. It extends the plain
 * RecyclerView.Adapter and keeps no selection state. The callbacks reach createItemViewHolder and
 * bindItem, casting to and from ChannelViewHolder.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.RecommendData;

import java.util.List;

public class RecommenChannelAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RecommendData.RecommendItem> channels;

    public RecommenChannelAdapter(Context context,List<RecommendData.RecommendItem> channels){
        this.context = context;
        this.channels = channels;
    }

    @NonNull
    public ChannelViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recommend_layout,parent,false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(itemView);

        return viewHolder;
    }

    /**
     * Sets both fields on every bind, so a recycled holder never keeps a previous item's icon or
     * name; the SimpleDraweeView loads the image from the given URI string.
     */
    public void bindItem(@NonNull ChannelViewHolder holder, int position) {
        RecommendData.RecommendItem item = channels.get(position);
        holder.iconView.setImageURI(item.getIconUrl());
        holder.nameView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so bindItem and its channels.get call are never reached.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces ChannelViewHolder instances.
        bindItem((ChannelViewHolder)holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    /**
     * Looks up both child views once per inflated row, so each bind skips the findViewById calls.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView iconView;
        TextView nameView;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_channel_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_channel_name);
        }

    }
}
