/*
 * Stand-in for the JSON array class com.json.element.JsonList, written for this project: a list
 * whose text is its JSON array, written by Gson.
 */
package com.json.element;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class JsonList extends ArrayList<Object> {

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
