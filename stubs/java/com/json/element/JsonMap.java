/*
 * Stand-in for the JSON object class com.json.element.JsonMap, written for this project: a map
 * whose text is its JSON object, written by Gson.
 */
package com.json.element;

import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;

public class JsonMap extends LinkedHashMap<String, Object> {

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
