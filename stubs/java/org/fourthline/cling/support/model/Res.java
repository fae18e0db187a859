/*
 * Stand-in for cling's Res, a DIDL resource (UPnP control point), written for this project: the
 * URL of a media item with its protocol info.
 */
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

/**
 * Keeps only the protocol info and URL and drops the size, unlike cling's Res, which keeps the
 * size for getSize.
 */
public class Res {
    private final ProtocolInfo protocolInfo;
    private final String value;

    /**
     * A resource of this mime type and size (0 when unknown) at this URL.
     */
    public Res(MimeType mimeType, Long size, String value) {
        this.protocolInfo = new ProtocolInfo(mimeType.toString());
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    /**
     * Returns the duration; a resource made from a mime type, size and URL has none.
     */
    public String getDuration() {
        return null;
    }

    /**
     * Returns the resolution; a resource made from a mime type, size and URL has none.
     */
    public String getResolution() {
        return null;
    }

    /**
     * Returns the URL.
     */
    public String getValue() {
        return value;
    }
}
