/*
 * Stand-in for cling's UDAServiceType, a standard service type (UPnP control point), written for
 * this project.
 */
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super("schemas-upnp-org", type);
    }
}
