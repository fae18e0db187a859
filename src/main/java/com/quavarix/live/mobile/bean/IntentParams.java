/*
 * Describes an explicit intent target, a package name and a class name plus string extras, and
 * builds an Intent from them on demand.
 */
package com.quavarix.live.mobile.bean;

import android.content.Intent;

import java.util.Map;

/**
 * The screen a message opens: a class of a package, with text extras.
 */
public class IntentParams {

    private String packageName;

    private String className;

    private Map<String, String> extras;

    /**
     * An intent for the class, carrying the extras.
     */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // Extras are optional; with none, the intent carries only the component.
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        return intent;
    }
}
