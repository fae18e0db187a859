/*
 * Defines the DBFlow database, fixing its name and schema version 1, and registers one model
 * adapter per stored type so that each model class maps to its table's SQL.
 */
package com.quavarix.live.mobile.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The app's local database: the stored user, favourites, messages, recent channels and config.
 */
public class AppDatabase extends DatabaseDefinition {

    public static final String NAME = "AppDatabase";

    public static final int VERSION = 1;

    public AppDatabase() {
        // Each adapter supplies its table's creation, insert, update and delete queries.
        addModelAdapter(new UserAdapter(this));
        addModelAdapter(new FavoriteTable(this));
        addModelAdapter(new Message2Table(this));
        addModelAdapter(new RecentChannelTable(this));
        addModelAdapter(new ConfigItemTable(this));
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
