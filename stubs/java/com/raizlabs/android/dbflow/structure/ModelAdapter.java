/*
 * Stand-in for DBFlow's ModelAdapter (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps a model class to its table: the table's SQL, how a model's fields bind to the statements'
 * placeholders, and how a row loads back into a model. Written by hand for each table.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;

    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    /** The open database that holds the table. */
    public DatabaseWrapper getDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    /** The saver that writes models of this table, made once. */
    public synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<T>();
    }

    public abstract Class<T> getModelClass();

    /** The table name in backticks. */
    public abstract String getTableName();

    public abstract T newInstance();

    public abstract String getCreationQuery();

    /** The INSERT of a new row, bound by bindToInsertStatement with start 0. */
    public abstract String getInsertStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    /** Binds the insert query's placeholders from start + 1 on. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    /** Whether the model's row is in the table. */
    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    /** Gives the model the row id of its insert; a table without an auto-increment key ignores it. */
    public void updateAutoIncrement(T model, Number id) {
    }

    // Used by AutoIncrementModelSaver only, for a model that already carries its key: the
    // tables saved by it give these.

    public Number getAutoIncrementingId(T model) {
        // This stub throws UnsupportedOperationException where DBFlow's default throws
        // InvalidDBConfiguration.
        throw new UnsupportedOperationException();
    }

    /** The INSERT with every column, the key included, bound by bindToStatement. */
    public String getCompiledStatementQuery() {
        throw new UnsupportedOperationException();
    }

    public void bindToStatement(DatabaseStatement statement, T model) {
        throw new UnsupportedOperationException();
    }

    // Given by generated adapters; this stand-in calls none of them.

    public Property getProperty(String columnName) {
        throw new UnsupportedOperationException();
    }

    public IProperty[] getAllColumnProperties() {
        throw new UnsupportedOperationException();
    }

    public void bindToInsertValues(ContentValues values, T model) {
        throw new UnsupportedOperationException();
    }

    public void bindToContentValues(ContentValues values, T model) {
        throw new UnsupportedOperationException();
    }

    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException();
    }

    public OperatorGroup getPrimaryConditionClause(T model) {
        throw new UnsupportedOperationException();
    }
}
