/*
 * Stand-in for cling's control point (UPnP control point) under its obfuscated name
 * org.fourthline.cling.b.b_2, written for this project: it searches the registry's devices and
 * runs actions on them, each on a thread of its own as the network would.
 */
package org.fourthline.cling.b;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.e.d_2;

public class b_2 {
    private final d_2 registry;

    public b_2(d_2 registry) {
        this.registry = registry;
    }

    /**
     * Searches the network: the registry's listeners hear of every device found.
     */
    public void search() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                registry.announceDevices();
            }
        }, "upnp-search").start();
    }

    /**
     * Runs the action; its callback hears of success or failure.
     */
    public void a(ActionCallback callback) {
        new Thread(callback, "upnp-action").start();
    }
}
