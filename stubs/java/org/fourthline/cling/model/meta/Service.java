/*
 * Stand-in for cling's Service (UPnP control point), written for this project: the AVTransport
 * service of the stand-in MediaRenderer. It keeps the transport URI and state, and carries out
 * SetAVTransportURI (the renderer then plays the URI) and Stop.
 */
package org.fourthline.cling.model.meta;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.types.ServiceType;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class Service {
    private final ServiceType serviceType;
    private String transportUri;
    private String transportState = "NO_MEDIA_PRESENT";

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Carries out the action; returns null when done, else the UPnP error: 402 for a URI that
     * is not a URL or metadata that is not XML, 701 for Stop with no media, 401 for an
     * action this service does not have.
     */
    public synchronized UpnpResponse execute(ActionInvocation invocation) {
        // Only SetAVTransportURI and Stop are known and InstanceID is ignored; the state lives in
        // this object, whereas in cling a Service only describes the remote one.
        String action = invocation.getActionName();
        if ("SetAVTransportURI".equals(action)) {
            String uri = invocation.getInput("CurrentURI");
            String metadata = invocation.getInput("CurrentURIMetaData");
            if (uri == null || TextUtils.isEmpty(Uri.parse(uri).getScheme()) || !isXml(metadata)) {
                return new UpnpResponse(402, "Invalid Args");
            }
            transportUri = uri;
            transportState = "PLAYING";
        } else if ("Stop".equals(action)) {
            if (transportUri == null) {
                return new UpnpResponse(701, "Transition not available");
            }
            transportState = "STOPPED";
        } else {
            return new UpnpResponse(401, "Invalid Action");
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
