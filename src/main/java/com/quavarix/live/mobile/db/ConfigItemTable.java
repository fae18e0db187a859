/*
 * Supplies DBFlow with the SQL and bindings for the ConfigItem table, whose primary key is the
 * text key. A save goes through exists, which picks insert or update, and both of those bind
 * through one method because their placeholders share an order. Reads fill a model column by
 * column from the cursor.
 */
package com.quavarix.live.mobile.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps ConfigItem objects to the `ConfigItem` table, keyed by `key`. The insert and update queries
 * both list value, description, then key, so one bind method serves both.
 */
public final class ConfigItemTable extends ModelAdapter<ConfigItem> {

    /**
     * Column handle for key, used by ConfigItem.find and by exists below.
     */
    public static final Property<String> key = new Property<String>(ConfigItem.class, "key");

    public ConfigItemTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<ConfigItem> getModelClass() {
        return ConfigItem.class;
    }

    @Override
    public String getTableName() {
        return "`ConfigItem`";
    }

    @Override
    public ConfigItem newInstance() {
        return new ConfigItem();
    }

    @Override
    public String getCreationQuery() {
        // With key as PRIMARY KEY, inserting a key that is already stored breaks the constraint,
        // so saving an existing setting must take the update path.
        return "CREATE TABLE IF NOT EXISTS `ConfigItem`(`key` TEXT PRIMARY KEY, `value` TEXT, `description` TEXT)";
    }

    @Override
    public String getInsertStatementQuery() {
        return "INSERT INTO `ConfigItem`(`value`,`description`,`key`) VALUES (?,?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `ConfigItem` SET `value`=?,`description`=? WHERE `key`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `ConfigItem` WHERE `key`=?";
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, ConfigItem model, int start) {
        // With start 0 the slots are 1 value, 2 description and 3 key, which line up with the
        // insert's column list and with the update's two SET values followed by its WHERE key.
        statement.bindStringOrNull(start + 1, model.getValue());
        statement.bindStringOrNull(start + 2, model.getDescription());
        statement.bindStringOrNull(start + 3, model.getKey());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, ConfigItem model) {
        // Reuses the insert binding, so the two queries must keep the same placeholder order.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, ConfigItem model) {
        statement.bindStringOrNull(1, model.getKey());
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, ConfigItem model) {
        model.setKey(cursor.getStringOrDefault("key"));
        model.setValue(cursor.getStringOrDefault("value"));
        model.setDescription(cursor.getStringOrDefault("description"));
    }

    @Override
    public boolean exists(ConfigItem model, DatabaseWrapper wrapper) {
        // A null key answers false without querying, so such a model always goes to insert.
        return model.getKey() != null && SQLite.selectCountOf()
                .from(ConfigItem.class).where(key.eq(model.getKey()))
                .hasData(wrapper);
    }
}
