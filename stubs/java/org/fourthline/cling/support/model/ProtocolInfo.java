/*
 * Stand-in for cling's ProtocolInfo, a DIDL protocol info (UPnP control point), written for this
 * project: how a resource is served, "http-get:*:<mime type>:*".
 */
package org.fourthline.cling.support.model;

public class ProtocolInfo {
    private final String contentFormat;

    /**
     * Kept whole as the content format; cling's ProtocolInfo(String) parses all four fields.
     */
    public ProtocolInfo(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public String getProtocol() {
        return "http-get";
    }

    public String getNetwork() {
        return "*";
    }

    /**
     * Returns the content format, a mime type.
     */
    public String getContentFormat() {
        return contentFormat;
    }

    public String getAdditionalInfo() {
        return "*";
    }
}
