/*
 * Stand-in for DBFlow's BaseModel (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * A model that saves, updates and deletes its own row through its table's adapter.
 */
public class BaseModel {

    /** Updates the row when it exists, else inserts it; false when nothing was written. */
    public boolean save() {
        ModelAdapter<BaseModel> adapter = getModelAdapter();
        return adapter.getModelSaver().save(this, adapter.getDatabase());
    }

    /** Updates the row by its key; false when no row has that key. */
    public boolean update() {
        return update(getModelAdapter().getDatabase());
    }

    public boolean update(DatabaseWrapper databaseWrapper) {
        return getModelAdapter().getModelSaver().update(this, databaseWrapper);
    }

    /** Deletes the row by its key; false when no row has that key. */
    public boolean delete() {
        ModelAdapter<BaseModel> adapter = getModelAdapter();
        return adapter.getModelSaver().delete(this, adapter.getDatabase());
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        // This stub looks the adapter up on every call, while DBFlow's BaseModel keeps it in a
        // field after the first lookup.
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
