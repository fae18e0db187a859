/*
 * Stand-in for Gson's TypeToken under its obfuscated name com.a.a.c.a_2, written for this
 * project: subclass it anonymously, new a_2<List<X>>() {}, and b() gives the generic type to
 * hand to Gson.
 */
package com.a.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {

    /**
     * Returns the type given as T by the anonymous subclass.
     */
    public Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
