/*
 * Stand-in for cling's device service (UPnP control point) under its obfuscated name
 * org.fourthline.cling.c.d.o, written for this project: the AVTransport service of the
 * stand-in MediaRenderer. It keeps the transport URI and state, and carries out
 * SetAVTransportURI (the renderer then plays the URI) and Stop.
 */
package org.fourthline.cling.c.d;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.fourthline.cling.c.a.f_2;
import org.fourthline.cling.c.c.j;
import org.fourthline.cling.c.h.x;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class o {
    private final x serviceType;
    private String transportUri;
    private String transportState = "NO_MEDIA_PRESENT";

    public o(x serviceType) {
        this.serviceType = serviceType;
    }

    public x getServiceType() {
        return serviceType;
    }

    /**
     * Carries out the action; returns null when done, else the UPnP error: 402 for a URI that
     * is not a URL or metadata that is not XML, 701 for Stop with no media, 401 for an
     * action this service does not have.
     */
    public synchronized j execute(f_2 invocation) {
        String action = invocation.getActionName();
        if ("SetAVTransportURI".equals(action)) {
            String uri = invocation.getInput("CurrentURI");
            String metadata = invocation.getInput("CurrentURIMetaData");
            if (uri == null || TextUtils.isEmpty(Uri.parse(uri).getScheme()) || !isXml(metadata)) {
                return new j(402, "Invalid Args");
            }
            transportUri = uri;
            transportState = "PLAYING";
        } else if ("Stop".equals(action)) {
            if (transportUri == null) {
                return new j(701, "Transition not available");
            }
            transportState = "STOPPED";
        } else {
            return new j(401, "Invalid Action");
        }
        Log.i("MediaRenderer", action + ": " + transportState + " " + transportUri);
        return null;
    }

    private static boolean isXml(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
