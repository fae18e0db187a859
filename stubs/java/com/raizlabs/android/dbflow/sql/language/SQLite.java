/*
 * Stand-in for DBFlow's SQLite (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

/**
 * Starts the queries: SELECT, SELECT COUNT(*) and DELETE.
 */
public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select("SELECT *");
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    /**
     * This stub returns a Select, while DBFlow's delete() gives a Delete.
     */
    public static Select delete() {
        return new Select("DELETE");
    }

    public static <T> From<T> delete(Class<T> table) {
        return delete().from(table);
    }
}
