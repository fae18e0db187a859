/*
 * Stand-in for cling's UPnP service type (UPnP control point) under its obfuscated name
 * org.fourthline.cling.c.h.x, written for this project.
 */
package org.fourthline.cling.c.h;

public class x {
    private final String namespace;
    private final String type;

    public x(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof x && ((x) other).namespace.equals(namespace) && ((x) other).type.equals(type);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":1";
    }
}
