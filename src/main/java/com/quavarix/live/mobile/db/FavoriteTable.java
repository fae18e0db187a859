/*
 * Supplies DBFlow with the SQL and bindings for the FavoriteChannel table, whose integer id SQLite
 * generates. A save asks exists whether the id names a row and then inserts or updates. After an
 * insert, updateAutoIncrement writes the new id back into the model so that later updates and
 * deletes can target that row. Reads fill every stored column from the cursor, while programName
 * and selected are never read or written here.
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
 * Maps FavoriteChannel objects to the `FavoriteChannel` table. The insert leaves id out so that
 * SQLite assigns it; the update binds the same seven columns, then the id at 8.
 */
public final class FavoriteTable extends ModelAdapter<FavoriteChannel> {

    /**
     * Column handles for where clauses: id for exists, and channelId and userId for
     * FavoriteChannel.isFavorite.
     */
    public static final Property<Integer> id = new Property<Integer>(FavoriteChannel.class, "id");

    public static final Property<String> channelId = new Property<String>(FavoriteChannel.class, "channelId");

    public static final Property<String> userId = new Property<String>(FavoriteChannel.class, "userId");

    public FavoriteTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<FavoriteChannel> getModelClass() {
        return FavoriteChannel.class;
    }

    @Override
    public String getTableName() {
        return "`FavoriteChannel`";
    }

    @Override
    public FavoriteChannel newInstance() {
        return new FavoriteChannel();
    }

    @Override
    public String getCreationQuery() {
        // No uniqueness is declared on channelId or userId, so the table itself does not stop the
        // same channel being stored twice for one owner.
        return "CREATE TABLE IF NOT EXISTS `FavoriteChannel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `channelId` TEXT, `channelName` TEXT, `channelLogo` TEXT, `provinceId` TEXT, `url` TEXT, `updateTime` INTEGER, `userId` TEXT)";
    }

    @Override
    public String getInsertStatementQuery() {
        return "INSERT INTO `FavoriteChannel`(`channelId`,`channelName`,`channelLogo`,`provinceId`,`url`,`updateTime`,`userId`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `FavoriteChannel` SET `channelId`=?,`channelName`=?,`channelLogo`=?,`provinceId`=?,`url`=?,`updateTime`=?,`userId`=? WHERE `id`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `FavoriteChannel` WHERE `id`=?";
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, FavoriteChannel model, int start) {
        // With start 0 the seven values fill slots 1 to 7 in the insert's column order, which is
        // the same order as the update's SET list.
        statement.bindStringOrNull(start + 1, model.getChannelId());
        statement.bindStringOrNull(start + 2, model.getChannelName());
        statement.bindStringOrNull(start + 3, model.getChannelLogo());
        statement.bindStringOrNull(start + 4, model.getProvinceId());
        statement.bindStringOrNull(start + 5, model.getUrl());
        statement.bindLong(start + 6, model.getUpdateTime());
        statement.bindStringOrNull(start + 7, model.getUserId());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, FavoriteChannel model) {
        bindToInsertStatement(statement, model, 0);
        // Binding slots 1 to 7 leaves the WHERE id as slot 8, and adding a column would shift this
        // index by one.
        statement.bindLong(8, model.getId());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, FavoriteChannel model) {
        // A model that was never saved has id 0, which matches no row, so deleting it removes
        // nothing.
        statement.bindLong(1, model.getId());
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, FavoriteChannel model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.setChannelId(cursor.getStringOrDefault("channelId"));
        model.setChannelName(cursor.getStringOrDefault("channelName"));
        model.setChannelLogo(cursor.getStringOrDefault("channelLogo"));
        model.setProvinceId(cursor.getStringOrDefault("provinceId"));
        model.setUrl(cursor.getStringOrDefault("url"));
        model.setUpdateTime(cursor.getLongOrDefault("updateTime"));
        model.setUserId(cursor.getStringOrDefault("userId"));
    }

    /** A model with id 0 or below has no row yet. */
    @Override
    public boolean exists(FavoriteChannel model, DatabaseWrapper wrapper) {
        // The short circuit skips the count query for an unsaved model, so its save always
        // inserts.
        return model.getId() > 0 && SQLite.selectCountOf()
                .from(FavoriteChannel.class).where(id.eq(model.getId()))
                .hasData(wrapper);
    }

    @Override
    public void updateAutoIncrement(FavoriteChannel model, Number number) {
        // Receives the row id SQLite generated on insert; for example, the first row put into an
        // empty table gets 1.
        model.setId(number.intValue());
    }
}
