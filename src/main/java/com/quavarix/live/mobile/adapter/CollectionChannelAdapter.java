/*
 * Lists favourite channels with name, current program and logo, and supports two actions. Each row
 * has a delete button, and while select mode is 1 rows can be chosen with check boxes. Delete taps
 * pass from the holder's click handler to the registered OnDeleteClickListener together with the
 * row's adapter position. Selection is kept both in each channel's selected flag and in
 * selectedChannels, which are brought into step on every bind and every toggle.
 * getSelectedChannels exposes that list itself. onCreateViewHolder and onBindViewHolder forward to
 * the typed create and bind methods.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.db.FavoriteChannel;

import java.util.ArrayList;
import java.util.List;

public class CollectionChannelAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FavoriteChannel> channels;
    private int selectMode = 0;
    /**
     * Holds only channels that have been bound or toggled while selected; the adapter never
     * changes the channel list it was given.
     */
    private List<FavoriteChannel> selectedChannels;
    /**
     * Optional; while it is null, delete taps are ignored.
     */
    private OnDeleteClickListener deleteListener;

    public CollectionChannelAdapter(Context context, List<FavoriteChannel> channels) {
        selectedChannels = new ArrayList<>();
        this.context = context;
        this.channels = channels;
    }

    public int getSelectMode() {
        return selectMode;
    }

    class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView;
        TextView programNameView;
        CheckBox checkBox;
        SimpleDraweeView logoView;

        CollectionViewHolder(View itemView) {
            super(itemView);
            // Only the delete view gets a click listener, so taps elsewhere on the row are not
            // handled by this holder.
            View deleteView = itemView.findViewById(R.id.delete_item);

            titleView = itemView.findViewById(R.id.tv_channel_name);
            programNameView = itemView.findViewById(R.id.tv_program_name);
            checkBox = itemView.findViewById(R.id.ckb_channel);
            logoView = itemView.findViewById(R.id.channel_logo);
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_item:
                    // The position is read at tap time, so it reflects moves since binding. It can
                    // be RecyclerView.NO_POSITION while an update is pending, and the listener
                    // receives it as is.
                    int adapterPosition = getAdapterPosition();
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(itemView, adapterPosition);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
            }
            return false;
        }

    }

    public CollectionViewHolder createCollectionViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_collection_layout, parent, false);
        CollectionViewHolder collectionViewHolder = new CollectionViewHolder(contentView);
        return collectionViewHolder;
    }

    public void setSelectMode(int selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
    }

    public void bindCollectionViewHolder(final CollectionViewHolder holder, int position) {
        final FavoriteChannel channel = channels.get(position);

        holder.titleView.setText(channel.getChannelName());

        // With no program name the text is cleared, so a recycled row does not keep another
        // channel's program.
        if (!TextUtils.isEmpty(channel.getProgramName())) {
            holder.programNameView.setText(channel.getProgramName());
        } else {
            holder.programNameView.setText("");
        }

        // select mode 1 shows the check boxes
        if (1 == selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // the recycled view may still carry the listener of another channel
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(channel.isSelected());
        if (channel.isSelected()) {
            // The contains checks keep duplicates out of the list when the same channel is bound
            // again.
            if (!selectedChannels.contains(channel)) {
                selectedChannels.add(channel);
            }
        } else {
            if (selectedChannels.contains(channel)) {
                selectedChannels.remove(channel);
            }
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                channel.setSelected(isChecked);
                if (isChecked) {
                    selectedChannels.add(channel);
                } else {
                    selectedChannels.remove(channel);
                }
            }
        });

        if (!TextUtils.isEmpty(channel.getChannelLogo())) {
            holder.logoView.setImageURI(Uri.parse(channel.getChannelLogo()));
        } else {
            holder.logoView.setImageURI("res://drawable/" + R.drawable.channel_logo_default);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public List<FavoriteChannel> getSelectedChannels() {
        return selectedChannels;
    }

    /**
     * There is no null check here, so the list passed to the constructor must not be null.
     */
    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCollectionViewHolder((CollectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCollectionViewHolder(parent, viewType);
    }

    /**
     * Receives delete taps; v is the whole row view, not the delete button.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(View v, int position);
    }

}
