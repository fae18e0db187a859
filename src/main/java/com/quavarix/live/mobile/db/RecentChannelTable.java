/*
 * Supplies DBFlow with the SQL and bindings for the RecentChannel table. A save asks exists
 * whether the model's id names a row and inserts otherwise. updateAutoIncrement then copies the
 * generated id back into the model so that later updates and deletes by id hit its row.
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
 * Maps RecentChannel objects to the `RecentChannel` table. The insert leaves id out so that SQLite
 * assigns it; the update binds the same two columns, then the id at 3.
 */
public final class RecentChannelTable extends ModelAdapter<RecentChannel> {

    /**
     * Column handles: id for exists, and channelId for the delete by channel on the Discover tab.
     */
    public static final Property<Integer> id = new Property<Integer>(RecentChannel.class, "id");
    public static final Property<String> channelId = new Property<String>(RecentChannel.class, "channelId");

    public RecentChannelTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<RecentChannel> getModelClass() {
        return RecentChannel.class;
    }

    @Override
    public String getTableName() {
        return "`RecentChannel`";
    }

    @Override
    public RecentChannel newInstance() {
        return new RecentChannel();
    }

    @Override
    public String getCreationQuery() {
        // AUTOINCREMENT keeps ids rising and never reuses the id of a deleted row, so id order
        // stays insertion order even after trimming.
        return "CREATE TABLE IF NOT EXISTS `RecentChannel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `channelId` TEXT, `channelName` TEXT)";
    }

    @Override
    public String getInsertStatementQuery() {
        return "INSERT INTO `RecentChannel`(`channelId`,`channelName`) VALUES (?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `RecentChannel` SET `channelId`=?,`channelName`=? WHERE `id`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `RecentChannel` WHERE `id`=?";
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, RecentChannel model, int start) {
        // With start 0 the two values take slots 1 and 2.
        statement.bindStringOrNull(start + 1, model.getChannelId());
        statement.bindStringOrNull(start + 2, model.getChannelName());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, RecentChannel model) {
        bindToInsertStatement(statement, model, 0);
        // Slots 1 and 2 hold the SET values, so the WHERE id goes to slot 3.
        statement.bindLong(3, model.getId());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, RecentChannel model) {
        // An unsaved model has id 0 and deletes nothing.
        statement.bindLong(1, model.getId());
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, RecentChannel model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.setChannelId(cursor.getStringOrDefault("channelId"));
        model.setChannelName(cursor.getStringOrDefault("channelName"));
    }

    /** A model with id 0 or below has no row yet. */
    @Override
    public boolean exists(RecentChannel model, DatabaseWrapper wrapper) {
        // The short circuit sends an unsaved model's save straight to insert without a count
        // query.
        return model.getId() > 0 && SQLite.selectCountOf()
                .from(RecentChannel.class).where(id.eq(model.getId()))
                .hasData(wrapper);
    }

    @Override
    public void updateAutoIncrement(RecentChannel model, Number number) {
        // Without this write-back the saved model keeps id 0, so an update or delete on the same
        // object would miss its row.
        model.setId(number.intValue());
    }
}
