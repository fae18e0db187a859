/*
 * Stand-in for cling's Stop action (UPnP control point) under its obfuscated name
 * org.fourthline.cling.f.a.a.b_2, written for this project.
 */
package org.fourthline.cling.f.a.a;

import android.util.Log;

import org.fourthline.cling.c.a.f_2;
import org.fourthline.cling.c.d.o;
import org.fourthline.cling.controlpoint.ActionCallback;

public abstract class b_2 extends ActionCallback {

    public b_2(o service) {
        super(new f_2(service, "Stop"));
        invocation.setInput("InstanceID", "0");
    }

    @Override
    public void a(f_2 invocation) {
        Log.i("Stop", "done");
    }
}
