/*
 * Stand-in for cling's UPnP response (UPnP control point) under its obfuscated name
 * org.fourthline.cling.c.c.j, written for this project: the status of a failed action.
 */
package org.fourthline.cling.c.c;

public class j {
    private final int statusCode;
    private final String statusMessage;

    public j(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
