/*
 * Stand-in for cling's Registry (UPnP control point), written for this project: the devices
 * known on the network and the listeners that hear of them.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultRegistryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a device and tells the listeners of it.
     */
    public void addDevice(Device device) {
        devices.add(device);
        for (DefaultRegistryListener listener : listeners) {
            listener.deviceAdded(this, device);
        }
    }

    /**
     * Tells the listeners of every known device again, as a fresh search finds them.
     */
    public void announceDevices() {
        // Listeners hear of known devices again on every search; cling's registry reports a device
        // once, when first added.
        for (Device device : devices) {
            for (DefaultRegistryListener listener : listeners) {
                listener.deviceAdded(this, device);
            }
        }
    }
}
