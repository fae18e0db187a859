/*
 * Stand-in for DBFlow's NameAlias (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * A column name as it is written in SQL.
 */
public class NameAlias {

    private final String name;

    private NameAlias(String name) {
        this.name = QueryBuilder.quoteIfNeeded(name);
    }

    public static NameAlias of(String name) {
        return new NameAlias(name);
    }

    public String getQuery() {
        return name;
    }
}
