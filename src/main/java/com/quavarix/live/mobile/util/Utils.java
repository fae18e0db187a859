/*
 * Null-tolerant checks on collections and list indexes, so callers need no separate null test.
 */
package com.quavarix.live.mobile.util;

import java.util.Collection;
import java.util.List;

/**
 * Checks on lists.
 */
public class Utils {

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Whether index is a position of the list; false for a null list.
     */
    public static boolean isValidIndex(List<?> list, int index) {
        // For a list of size 3, indexes 0 to 2 give true, and -1 and 3 give false.
        return list != null && index >= 0 && index < list.size();
    }
}
