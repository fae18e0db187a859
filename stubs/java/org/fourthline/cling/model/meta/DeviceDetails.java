/*
 * Stand-in for cling's DeviceDetails (UPnP control point), written for this project.
 */
package org.fourthline.cling.model.meta;

public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * Returns the name the device gives itself.
     */
    public String getFriendlyName() {
        return friendlyName;
    }
}
