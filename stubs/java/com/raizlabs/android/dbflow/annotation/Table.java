/*
 * Stand-in for DBFlow's @Table (com.raizlabs.android.dbflow), which no registry serves. Part of a
 * small replacement over android.database.sqlite; here it is kept at run time so that
 * FlowManager finds a model's database, and through it the model's adapter.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class as a table of the given database.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /** The database class (a DatabaseDefinition) that holds the table's adapter. */
    Class<?> database();
}
