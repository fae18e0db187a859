/*
 * Stand-in for the seamless library's MimeType (used by the cling UPnP stand-in) under its
 * obfuscated name org.c.b.c_2, written for this project.
 */
package org.c.b;

public class c_2 {
    private final String type;
    private final String subtype;

    public c_2(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
