/*
 * Wraps the single comparison with null as a static helper.
 */
package com.quavarix.live.mobile.dlna;

/**
 * Null tests for the cast dialog's UPnP objects.
 */
public class NullChecks {

    /**
     * Returns true when the object is null.
     */
    public static boolean isNull(Object object) {
        return object == null;
    }
}
