/*
 * Stand-in for DBFlow's ITransaction (com.raizlabs.android.dbflow), which no registry serves.
 * Part of a small replacement over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Work done inside one database transaction.
 */
public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
