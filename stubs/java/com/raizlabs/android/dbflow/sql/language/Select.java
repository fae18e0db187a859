/*
 * Stand-in for DBFlow's Select (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The head of a query (SELECT *, SELECT COUNT(*) or DELETE), waiting for its table.
 */
public class Select {

    private final String head;

    Select(String head) {
        this.head = head;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<T>(head, FlowManager.getModelAdapter(table));
    }
}
