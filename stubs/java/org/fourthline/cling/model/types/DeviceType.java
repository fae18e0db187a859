/*
 * Stand-in for cling's DeviceType (UPnP control point), written for this project.
 */
package org.fourthline.cling.model.types;

public class DeviceType {
    private final String type;

    public DeviceType(String type) {
        this.type = type;
    }

    /**
     * Returns the type name, such as "MediaRenderer".
     */
    public String getType() {
        return type;
    }
}
