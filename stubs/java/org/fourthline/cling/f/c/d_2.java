/*
 * Stand-in for cling's DIDL protocol info (UPnP control point) under its obfuscated name
 * org.fourthline.cling.f.c.d_2, written for this project: how a resource is served,
 * "http-get:*:<mime type>:*".
 */
package org.fourthline.cling.f.c;

public class d_2 {
    private final String contentFormat;

    public d_2(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    /**
     * Returns the protocol.
     */
    public String a() {
        return "http-get";
    }

    /**
     * Returns the network.
     */
    public String b() {
        return "*";
    }

    /**
     * Returns the content format, a mime type.
     */
    public String c() {
        return contentFormat;
    }

    /**
     * Returns the additional info.
     */
    public String d() {
        return "*";
    }
}
