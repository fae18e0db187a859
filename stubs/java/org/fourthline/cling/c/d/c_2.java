/*
 * Stand-in for cling's UPnP device (UPnP control point) under its obfuscated name
 * org.fourthline.cling.c.d.c_2, written for this project: a device with its UDN, its type and
 * its services.
 */
package org.fourthline.cling.c.d;

import org.fourthline.cling.c.h.x;

public class c_2 {
    private final Identity identity;
    private final Type type;
    private final o[] services;

    public c_2(String udn, String deviceType, o... services) {
        this.identity = new Identity(udn);
        this.type = new Type(deviceType);
        this.services = services;
    }

    /**
     * Returns the service of this type, or null when the device has none.
     */
    public o b(x serviceType) {
        for (o service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Returns the device's type.
     */
    public Type c() {
        return type;
    }

    /**
     * Returns the device's identity.
     */
    public Identity d() {
        return identity;
    }

    public static class Identity {
        private final String udn;

        Identity(String udn) {
            this.udn = udn;
        }

        /**
         * Returns the unique device name.
         */
        public String b() {
            return udn;
        }
    }

    public static class Type {
        private final String name;

        Type(String name) {
            this.name = name;
        }

        /**
         * Returns the type name, such as "MediaRenderer".
         */
        public String b() {
            return name;
        }
    }
}
