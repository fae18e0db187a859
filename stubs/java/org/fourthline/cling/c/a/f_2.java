/*
 * Stand-in for cling's action invocation (UPnP control point) under its obfuscated name
 * org.fourthline.cling.c.a.f_2, written for this project: one action with its input arguments,
 * bound for one service.
 */
package org.fourthline.cling.c.a;

import org.fourthline.cling.c.d.o;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private final o service;
    private final String actionName;
    private final Map<String, String> inputs = new HashMap<>();

    public f_2(o service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public o getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String name, String value) {
        inputs.put(name, value);
    }

    public String getInput(String name) {
        return inputs.get(name);
    }
}
