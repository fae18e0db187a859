/*
 * Binds a caller-owned list of SourceItem to rows of item_dlna_list, the same single-TextView row
 * the device list uses. Each row shows the source's name and takes its activated state from the
 * item's selected flag. The nested SourceItem is a mutable pair. The adapter reads the flags only
 * when a row is bound, so a change of pick shows only after the flags are flipped and the adapter
 * is notified.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavarix.live.mobile.R;

import java.util.List;

/**
 * List adapter for the sources of the channel being cast: each row shows the source's name and is
 * marked while it is the one picked.
 */
public class SourceListAdapter extends BaseAdapter {

    private Context context;
    private List<SourceItem> sources;

    public SourceListAdapter(Context context, List<SourceItem> sources) {
        this.context = context;
        this.sources = sources;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the other methods assume it is not null.
        return sources != null ? sources.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row if one is offered, otherwise inflates one without attaching it to
        // the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dlna_list, parent, false);
        }
        SourceItem item = sources.get(position);
        // The row's root must be a TextView, or this cast throws.
        TextView nameView = (TextView) convertView;
        nameView.setText(item.getName());
        // Reset on every bind, so a reused row does not keep the previous source's mark.
        nameView.setActivated(item.isSelected());
        return convertView;
    }

    /**
     * A source's name and whether it is the one picked.
     */
    public static class SourceItem {
        private String name;
        private boolean selected;

        public SourceItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Nothing here keeps the selection to one item: whoever flips a flag must clear the old
         * pick and notify the adapter before the rows update.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
