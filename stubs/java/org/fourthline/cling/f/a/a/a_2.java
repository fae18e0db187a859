/*
 * Stand-in for cling's SetAVTransportURI action (UPnP control point) under its obfuscated name
 * org.fourthline.cling.f.a.a.a_2, written for this project.
 */
package org.fourthline.cling.f.a.a;

import android.util.Log;

import org.fourthline.cling.c.a.f_2;
import org.fourthline.cling.c.d.o;
import org.fourthline.cling.controlpoint.ActionCallback;

public abstract class a_2 extends ActionCallback {

    public a_2(o service, String uri, String metadata) {
        super(new f_2(service, "SetAVTransportURI"));
        invocation.setInput("InstanceID", "0");
        invocation.setInput("CurrentURI", uri);
        invocation.setInput("CurrentURIMetaData", metadata);
    }

    @Override
    public void a(f_2 invocation) {
        Log.i("SetAVTransportURI", "done: " + invocation.getInput("CurrentURI"));
    }
}
