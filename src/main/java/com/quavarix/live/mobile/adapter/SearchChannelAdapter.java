/*
 * Shows search result channels as plain text rows, each with a click listener. The inflated row
 * view is itself the TextView. createItemViewHolder and bindItem are reached through the
 * RecyclerView callbacks.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.ChannelItem;

import java.util.List;

public class SearchChannelAdapter extends RecyclerView.Adapter{

    private List<ChannelItem> channels;
    private Context context;

    public SearchChannelAdapter(List<ChannelItem> channels,Context context){
        this.channels = channels;
        this.context = context;
    }

    @NonNull
    public SearchResultViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tv_search_result_layout,parent,false);
        SearchResultViewHolder viewHolder = new SearchResultViewHolder(itemView);

        return viewHolder;
    }

    public void bindItem(@NonNull SearchResultViewHolder holder, int position) {

        // Captured by the listener below, so each click refers to the channel bound at that time.
        ChannelItem channel = channels.get(position);

        holder.nameView.setText(channel.getName());

        // A new listener is set on every bind, replacing the one from the holder's previous
        // position. A click only writes the channel name to the debug log under the tag "test".
        holder.nameView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d("test","search channel:" + channel.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces SearchResultViewHolder
        // instances.
        bindItem((SearchResultViewHolder)holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }


    static class SearchResultViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of the row layout to be a TextView; no child lookup is
            // done.
            nameView = (TextView)itemView;
        }
    }
}
