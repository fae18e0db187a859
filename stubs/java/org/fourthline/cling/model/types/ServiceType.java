/*
 * Stand-in for cling's ServiceType (UPnP control point), written for this project.
 */
package org.fourthline.cling.model.types;

public class ServiceType {
    private final String namespace;
    private final String type;

    public ServiceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        // Version is always 1 here; cling's ServiceType carries a version and compares it in
        // equals.
        return other instanceof ServiceType && ((ServiceType) other).namespace.equals(namespace)
                && ((ServiceType) other).type.equals(type);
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
