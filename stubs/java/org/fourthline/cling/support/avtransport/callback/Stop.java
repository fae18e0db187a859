/*
 * Stand-in for cling's Stop action (UPnP control point), written for this project.
 */
package org.fourthline.cling.support.avtransport.callback;

import android.util.Log;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    public Stop(Service service) {
        super(new ActionInvocation(service, "Stop"));
        invocation.setInput("InstanceID", "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.i("Stop", "done");
    }
}
