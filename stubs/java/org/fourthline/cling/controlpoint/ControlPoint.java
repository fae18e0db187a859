/*
 * Stand-in for cling's ControlPoint (UPnP control point), written for this project: it searches
 * the registry's devices and runs actions on them, each on a thread of its own as the network
 * would.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

public class ControlPoint {
    private final Registry registry;

    public ControlPoint(Registry registry) {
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
    public void execute(ActionCallback callback) {
        // A new thread per action here, unlike cling's shared executor, and no Future is returned
        // to cancel it.
        new Thread(callback, "upnp-action").start();
    }
}
