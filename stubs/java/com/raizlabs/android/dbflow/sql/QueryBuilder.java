/*
 * Stand-in for DBFlow's QueryBuilder (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql;

/**
 * Helpers for SQL names.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /** Puts a name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        // A null name throws here, while DBFlow returns it unchanged.
        if (name.startsWith("`") && name.endsWith("`") && name.length() > 1) {
            return name;
        }
        return "`" + name + "`";
    }
}
