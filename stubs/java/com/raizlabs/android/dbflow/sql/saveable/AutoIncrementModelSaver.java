/*
 * Stand-in for DBFlow's AutoIncrementModelSaver (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Saver of a table with an auto-increment key: a model without a key gets a new one from the
 * insert; a model that carries one is inserted with it.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper database) {
        ModelAdapter<T> adapter = getModelAdapter();
        Number id = adapter.getAutoIncrementingId(model);
        if (id == null || id.longValue() <= 0) {
            return super.insert(model, database);
        }
        DatabaseStatement statement = database.compileStatement(adapter.getCompiledStatementQuery());
        try {
            adapter.bindToStatement(statement, model);
            // No change notice follows the insert here, while DBFlow's saver tells its listeners.
            return executeInsert(statement, model);
        } finally {
            statement.close();
        }
    }
}
