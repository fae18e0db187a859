/*
 * Stand-in for cling's ActionCallback (UPnP control point), written for this project: an action
 * that the control point runs on its service, reporting success through success(invocation)
 * and failure through failure(invocation, response, message).
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation invocation;

    protected ActionCallback(ActionInvocation invocation) {
        this.invocation = invocation;
    }

    @Override
    public void run() {
        // Runs the action on the local Service object; cling instead sends a control message
        // through the control point.
        UpnpResponse failure = invocation.getService().execute(invocation);
        if (failure == null) {
            success(invocation);
        } else {
            failure(invocation, failure, failure.getStatusMessage() + " (" + failure.getStatusCode() + ")");
        }
    }

    /**
     * The action was done.
     */
    public abstract void success(ActionInvocation invocation);

    /**
     * The action failed with this response.
     */
    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
