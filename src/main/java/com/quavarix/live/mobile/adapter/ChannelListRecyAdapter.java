/*
 * Channel list for a BeeRecyclerView that highlights at most one row. setSelectedPosition and
 * clearSelection change the selected index and ask only the affected rows to rebind.
 * bindChannelViewHolder turns that index into the row's selected state and the visible tag.
 * getChannel gives callers access to the backing list that returns null rather than throwing.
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
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class ChannelListRecyAdapter extends BeeRecyclerView.BeeAdapter {

    private Context context;
    private List<Channel> channels;
    /**
     * -1 means no row is selected; any other value is an index into channels.
     */
    private int selectedPosition = -1;

    public ChannelListRecyAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public class ChannelViewHolder extends BeeRecyclerView.BeeViewHolder {
        private View tagView;
        private TextView titleView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tag_view);
            titleView = itemView.findViewById(R.id.channel_title);
        }

    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel_list, parent, false);
        ChannelViewHolder channelViewHolder = new ChannelViewHolder(view);
        return channelViewHolder;
    }

    public void clearSelection() {
        if (0 <= selectedPosition) {
            int previousPos = selectedPosition;
            selectedPosition = -1;
            // A row the shrunken list no longer holds needs no rebinding.
            if (previousPos < getItemCount()) {
                notifyItemChanged(previousPos);
            }
        }
    }

    /**
     * Out-of-range positions and the already selected one are ignored. Moving from 2 to 5 rebinds
     * only rows 2 and 5, clearing the first and highlighting the second.
     */
    public void setSelectedPosition(int position) {
        if (0 <= position && position < getItemCount() && selectedPosition != position) {
            int previousPos = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPos);
            notifyItemChanged(selectedPosition);
        }
    }

    public void bindChannelViewHolder(ChannelViewHolder channelViewHolder, int position) {
        // The base adapter's bind runs before this row's title and selection are set.
        super.onBindViewHolder(channelViewHolder, position);
        Channel channel = channels.get(position);
        channelViewHolder.titleView.setText(channel.getName());

        // Both branches set the state, because a recycled view may still carry the highlight of
        // another row.
        if (selectedPosition == position) {
            channelViewHolder.itemView.setSelected(true);
            channelViewHolder.tagView.setVisibility(View.VISIBLE);
        } else {
            channelViewHolder.itemView.setSelected(false);
            channelViewHolder.tagView.setVisibility(View.GONE);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null for a null or empty list, or for an index outside it, instead of throwing.
     */
    public Channel getChannel(int position) {
        if (Utils.isEmpty(channels) || !Utils.isValidIndex(channels, position)) {
            return null;
        } else {
            return channels.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return Utils.isEmpty(channels) ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelViewHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

}
