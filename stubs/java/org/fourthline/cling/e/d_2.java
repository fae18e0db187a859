/*
 * Stand-in for cling's device registry (UPnP control point) under its obfuscated name
 * org.fourthline.cling.e.d_2, written for this project: the devices known on the network and
 * the listeners that hear of them.
 */
package org.fourthline.cling.e;

import org.fourthline.cling.c.d.c_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2 {
    private final List<c_2> devices = new CopyOnWriteArrayList<>();
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();

    public void addListener(a_2 listener) {
        listeners.add(listener);
    }

    public void removeListener(a_2 listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a device and tells the listeners of it.
     */
    public void addDevice(c_2 device) {
        devices.add(device);
        for (a_2 listener : listeners) {
            listener.a(this, device);
        }
    }

    /**
     * Tells the listeners of every known device again, as a fresh search finds them.
     */
    public void announceDevices() {
        for (c_2 device : devices) {
            for (a_2 listener : listeners) {
                listener.a(this, device);
            }
        }
    }
}
