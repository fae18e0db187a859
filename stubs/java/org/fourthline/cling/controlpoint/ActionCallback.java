/*
 * Stand-in for cling's ActionCallback (UPnP control point), written for this project: an action
 * that the control point runs on its service, reporting success through a(invocation) and
 * failure through a(invocation, response, message).
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.c.a.f_2;
import org.fourthline.cling.c.c.j;

public abstract class ActionCallback implements Runnable {
    protected final f_2 invocation;

    protected ActionCallback(f_2 invocation) {
        this.invocation = invocation;
    }

    @Override
    public void run() {
        j failure = invocation.getService().execute(invocation);
        if (failure == null) {
            a(invocation);
        } else {
            a(invocation, failure, failure.getStatusMessage() + " (" + failure.getStatusCode() + ")");
        }
    }

    /**
     * The action was done.
     */
    public abstract void a(f_2 invocation);

    /**
     * The action failed with this response.
     */
    public abstract void a(f_2 invocation, j operation, String defaultMsg);
}
