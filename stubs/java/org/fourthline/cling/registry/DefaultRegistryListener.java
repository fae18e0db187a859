/*
 * Stand-in for cling's DefaultRegistryListener (UPnP control point), written for this project:
 * it ignores every event, for subclasses to override.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public class DefaultRegistryListener {

    /**
     * A device was found.
     */
    public void deviceAdded(Registry registry, Device device) {
    }

    /**
     * A device went away.
     */
    public void deviceRemoved(Registry registry, Device device) {
    }
}
