/*
 * Stand-in for cling's DIDL resource (UPnP control point) under its obfuscated name
 * org.fourthline.cling.f.c.e_2, written for this project: the URL of a media item with its
 * protocol info.
 */
package org.fourthline.cling.f.c;

import org.c.b.c_2;

public class e_2 {
    private final d_2 protocolInfo;
    private final String value;

    /**
     * A resource of this mime type and size (0 when unknown) at this URL.
     */
    public e_2(c_2 mimeType, long size, String value) {
        this.protocolInfo = new d_2(mimeType.toString());
        this.value = value;
    }

    /**
     * Returns the protocol info.
     */
    public d_2 a() {
        return protocolInfo;
    }

    /**
     * Returns the duration; a resource made from a mime type, size and URL has none.
     */
    public String b() {
        return null;
    }

    /**
     * Returns the resolution; a resource made from a mime type, size and URL has none.
     */
    public String c() {
        return null;
    }

    /**
     * Returns the URL.
     */
    public String d() {
        return value;
    }
}
