/*
 * Stand-in for Gson under its obfuscated name com.a.a.e, written for this project; it hands on
 * to com.google.gson.Gson.
 */
package com.a.a;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

public class e {
    private final Gson gson = new Gson();

    /**
     * Parses the JSON text into an object of the class.
     */
    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Parses the JSON text into an object of the type (see com.a.a.c.a_2 for generic types).
     */
    public <T> T a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /**
     * Parses the JSON read from the reader into an object of the class.
     */
    public <T> T a(Reader json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
