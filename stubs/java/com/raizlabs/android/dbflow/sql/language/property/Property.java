/*
 * Stand-in for DBFlow's Property (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A typed column of a table, used to build conditions.
 */
public class Property<T> implements IProperty {

    private final String column;

    /**
     * This stub ignores the table argument, while DBFlow's Property keeps it for getTable.
     */
    public Property(Class<?> table, String columnName) {
        this.column = QueryBuilder.quoteIfNeeded(columnName);
    }

    /** The condition column = value. */
    public Operator<T> eq(T value) {
        return new Operator<T>(column, value);
    }
}
