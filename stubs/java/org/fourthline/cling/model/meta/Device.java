/*
 * Stand-in for cling's Device (UPnP control point), written for this project: a device with its
 * type, its details and its services.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public class Device {
    private final DeviceDetails details;
    private final DeviceType type;
    private final Service[] services;

    public Device(String friendlyName, String deviceType, Service... services) {
        this.details = new DeviceDetails(friendlyName);
        this.type = new DeviceType(deviceType);
        this.services = services;
    }

    /**
     * Returns the service of this type, or null when the device has none.
     */
    public Service findService(ServiceType serviceType) {
        // Only this device's own services are searched; cling also looks through embedded devices.
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
