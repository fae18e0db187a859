/*
 * Stand-in for DBFlow's SQLOperator (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition of a WHERE clause.
 */
public interface SQLOperator {
    /** Appends the condition with ? placeholders, and its values to args in the same order. */
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
