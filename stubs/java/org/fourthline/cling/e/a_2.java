/*
 * Stand-in for cling's DefaultRegistryListener (UPnP control point) under its obfuscated name
 * org.fourthline.cling.e.a_2, written for this project: it ignores every event, for subclasses
 * to override.
 */
package org.fourthline.cling.e;

import org.fourthline.cling.c.d.c_2;

public class a_2 {

    /**
     * A device was found.
     */
    public void a(d_2 registry, c_2 device) {
    }

    /**
     * A device went away.
     */
    public void b(d_2 registry, c_2 device) {
    }
}
