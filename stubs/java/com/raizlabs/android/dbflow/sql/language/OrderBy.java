/*
 * Stand-in for DBFlow's OrderBy (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

/**
 * An ORDER BY term: the column, in ascending order.
 */
public class OrderBy {

    private final NameAlias column;

    private OrderBy(NameAlias column) {
        this.column = column;
    }

    public static OrderBy fromNameAlias(NameAlias column) {
        return new OrderBy(column);
    }

    /**
     * This stub orders only ascending, while DBFlow's OrderBy also offers descending.
     */
    public String getQuery() {
        return column.getQuery();
    }
}
