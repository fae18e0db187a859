/*
 * Stand-in for DBFlow's DatabaseWrapper (com.raizlabs.android.dbflow), which no registry serves.
 * Part of a small replacement over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open SQLite database as the models and queries use it.
 */
public final class DatabaseWrapper {

    /**
     * This stub is a final class around one SQLiteDatabase, while DBFlow's DatabaseWrapper is an
     * interface.
     */
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** Runs a query whose ? placeholders take the given arguments in order. */
    public FlowCursor rawQuery(String sql, String[] args) {
        return new FlowCursor(database.rawQuery(sql, args));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
