/*
 * Shows a list of Message2 items with title, read state, formatted time and content, and adds a
 * check box to each row while select mode is 1. Selection is kept in two places that the adapter
 * holds in step: each message's selected flag and the selectedMessages list. Binding copies the
 * flag into the list, and toggling a box updates both. RecyclerView reaches the typed holder
 * through onCreateViewHolder and onBindViewHolder, which forward to the public create and bind
 * methods.
 */
package com.quavarix.live.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.db.Message2;
import com.quavarix.live.mobile.util.ClockUtil;

import java.util.ArrayList;
import java.util.List;

public class BroadCastListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; a null list counts as zero items.
     */
    private List<Message2> messages;
    private Context context;
    private int selectMode = 0;
    /**
     * Only messages that have been bound or toggled appear here; a message flagged selected but
     * never bound is not in the list.
     */
    private List<Message2> selectedMessages;

    public BroadCastListAdapter(Context context, List<Message2> messages) {
        selectedMessages = new ArrayList<>();

        this.messages = messages;
        this.context = context;
    }

    public int getSelectMode() {
        return selectMode;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView statusView;
        TextView dateView;
        TextView contentView;
        CheckBox checkBox;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.message_title);
            statusView = itemView.findViewById(R.id.message_status);
            dateView = itemView.findViewById(R.id.message_date);
            contentView = itemView.findViewById(R.id.message_content);
            checkBox = itemView.findViewById(R.id.ckb_message);
        }

    }

    @NonNull
    public MessageViewHolder createMessageViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);

        MessageViewHolder messageViewHolder = new MessageViewHolder(contentView);
        return messageViewHolder;
    }

    /**
     * Changing the mode rebinds every row so the check boxes appear or disappear; setting the same
     * mode again does nothing.
     */
    public void setSelectMode(int selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
    }

    @SuppressLint("ResourceAsColor")
    public void bindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        final Message2 message = messages.get(position);

        holder.titleView.setText(message.getTitle());
        // Only a read status equal to "true", ignoring case, counts as read; null or any other
        // value shows the unread text and the other colour.
        holder.statusView.setText("true".equalsIgnoreCase(message.getReadStatus()) ? context.getString(R.string.str_has_read) : context.getString(R.string.str_not_read));
        holder.statusView.setTextColor("true".equalsIgnoreCase(message.getReadStatus()) ? context.getResources().getColor(R.color.rgb_fc9516) : context.getResources().getColor(R.color.argb_999999));
        holder.dateView.setText(ClockUtil.formatDate(message.getTime()));
        holder.contentView.setText(message.getContent());

        // select mode 1 shows the check boxes
        if (1 == selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // the recycled view may still carry the listener of another message
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(message.isSelected());
        if (message.isSelected()) {
            // The contains checks keep the list free of duplicates when the same message is bound
            // again after scrolling.
            if (!selectedMessages.contains(message)) {
                selectedMessages.add(message);
            }
        } else {
            if (selectedMessages.contains(message)) {
                selectedMessages.remove(message);
            }
        }

        // The new listener captures the message at this position, so a later toggle changes that
        // message's flag and the list together.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                message.setSelected(isChecked);
                if (isChecked) {
                    selectedMessages.add(message);
                } else {
                    selectedMessages.remove(message);
                }
            }
        });
    }

    /**
     * Returns the adapter's own list, not a copy, so later toggles change what the caller holds.
     */
    public List<Message2> getSelectedMessages() {
        return selectedMessages;
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }
}
