/*
 * Wraps a device with a mutable selected flag. Equality and hash use only the device, so the flag
 * can change without breaking lookups in lists or sets.
 */
package com.quavarix.live.mobile.bean;

import org.fourthline.cling.model.meta.Device;

/**
 * A UPnP device in the cast dialog's list, and whether it is the one picked. Two items are equal
 * when they hold the same device.
 */
public class DeviceItem {

    private Device device;

    private boolean selected;

    public DeviceItem(Device device, boolean selected) {
        this.device = device;
        this.selected = selected;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // The selected flag is ignored, so contains or remove on a list finds the item however it
        // is marked.
        return o instanceof DeviceItem && device.equals(((DeviceItem) o).device);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the device alone.
        return device.hashCode();
    }
}
