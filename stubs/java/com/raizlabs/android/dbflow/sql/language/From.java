/*
 * Stand-in for DBFlow's From and Where (com.raizlabs.android.dbflow), which no registry serves. Part of a small
 * replacement over android.database.sqlite: real SQL, values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query on one table with its conditions (joined with AND), order and limit. Values go to the
 * database as bound parameters.
 */
public class From<T> {

    private final String head;
    private final ModelAdapter<T> adapter;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private OrderBy orderBy;
    private Integer limit;

    From(String head, ModelAdapter<T> adapter) {
        this.head = head;
        this.adapter = adapter;
    }

    /**
     * This stub's where returns this same From, while DBFlow's returns a separate Where that holds
     * the order and limit.
     */
    public From<T> where(SQLOperator... conditions) {
        Collections.addAll(this.conditions, conditions);
        return this;
    }

    public From<T> orderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The first matching row, or null. */
    public T querySingle() {
        limit = 1;
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every matching row, in the query's order; an empty list when none match. */
    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String sql = build(head, args);
        FlowCursor cursor = adapter.getDatabase().rawQuery(sql, toStrings(args));
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Runs a DELETE. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = adapter.getDatabase().compileStatement(build(head, args));
        try {
            for (int i = 0; i < args.size(); i++) {
                statement.bindValue(i + 1, args.get(i));
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Whether any row matches, asked of the given database. */
    public boolean hasData(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        FlowCursor cursor = database.rawQuery(build("SELECT COUNT(*)", args), toStrings(args));
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private String build(String verb, List<Object> args) {
        StringBuilder sql = new StringBuilder(verb).append(" FROM ").append(adapter.getTableName());
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy.getQuery());
        }
        if (limit != null) {
            sql.append(" LIMIT ?");
            args.add(limit);
        }
        return sql.toString();
    }

    private static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }
}
