/*
 * Stand-in for cling's standard (UDA) service type (UPnP control point) under its obfuscated
 * name org.fourthline.cling.c.h.ad, written for this project.
 */
package org.fourthline.cling.c.h;

public class ad extends x {

    public ad(String type) {
        super("schemas-upnp-org", type);
    }
}
