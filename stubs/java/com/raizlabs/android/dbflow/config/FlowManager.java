/*
 * Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow), which no registry serves. Part
 * of a small replacement over android.database.sqlite with only the members the app calls.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application context and the databases opened under it. A database is made on first
 * use from its DatabaseDefinition class; a model finds its database through its @Table.
 */
public final class FlowManager {

    private static Context context;

    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    /**
     * Starts afresh under the given context: databases opened under an earlier one are closed.
     */
    public static synchronized void init(Context ctx) {
        for (DatabaseDefinition database : databases.values()) {
            database.close();
        }
        databases.clear();
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The context given to init; fails when init has not run. */
    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return context;
    }

    /**
     * Returns the database of the given DatabaseDefinition class, making it on first use.
     */
    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition database = databases.get(databaseClass);
        if (database == null) {
            try {
                // This stub makes the definition by reflection through its no-argument
                // constructor, while DBFlow looks it up among the generated definitions loaded at
                // init.
                database = (DatabaseDefinition) databaseClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Not a database definition: " + databaseClass, e);
            }
            databases.put(databaseClass, database);
        }
        return database;
    }

    /**
     * Returns the adapter of a model class, from the database its @Table names.
     */
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        // This stub throws IllegalArgumentException where DBFlow throws its
        // InvalidDBConfiguration.
        if (table == null) {
            throw new IllegalArgumentException("No @Table on " + modelClass);
        }
        return getDatabase(table.database()).getModelAdapterForTable(modelClass);
    }
}
