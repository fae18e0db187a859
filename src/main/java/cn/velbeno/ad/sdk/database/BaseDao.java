/*
 * Each subclass owns one table and runs its own CREATE and DROP statements on the database it is
 * handed.
 */
package cn.velbeno.ad.sdk.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the ad database: AdDatabase creates and drops it through these.
 */
public abstract class BaseDao {

    public abstract void createTable(SQLiteDatabase db);

    public abstract void dropTable(SQLiteDatabase db);
}
