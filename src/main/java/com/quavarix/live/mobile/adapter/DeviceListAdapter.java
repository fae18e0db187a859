/*
 * Binds a caller-owned list of DeviceItem to list rows. getCount treats a null list as empty. Each
 * row is an inflated item_dlna_list whose root is itself a TextView, and the row's activated state
 * follows the item's selected flag. The list is held by reference, not copied, so changes to it
 * appear only once the adapter is notified.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.DeviceItem;

import java.util.List;

/**
 * List adapter for the cast dialog's devices: each row shows the device's friendly name, as the
 * dialog shows it, and is marked while the device is the one picked.
 */
public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceItem> devices;

    public DeviceListAdapter(Context context, List<DeviceItem> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing; getItem and getView assume a non-null
        // list.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; inflating with attachToRoot false leaves
        // adding the row to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dlna_list, parent, false);
        }
        DeviceItem item = devices.get(position);
        // This cast needs the root of item_dlna_list to be a TextView; any other root throws
        // ClassCastException here.
        TextView nameView = (TextView) convertView;
        nameView.setText(item.getDevice().getDetails().getFriendlyName());
        // Set on every bind, because a recycled row otherwise keeps the activated state of the
        // device it showed before.
        nameView.setActivated(item.isSelected());
        return convertView;
    }
}
