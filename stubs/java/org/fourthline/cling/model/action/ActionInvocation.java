/*
 * Stand-in for cling's ActionInvocation (UPnP control point), written for this project: one
 * action with its input arguments, bound for one service.
 */
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final Map<String, String> inputs = new HashMap<>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String name, String value) {
        // Any name is accepted here; cling checks it against the action's declared input
        // arguments.
        inputs.put(name, value);
    }

    public String getInput(String name) {
        return inputs.get(name);
    }
}
