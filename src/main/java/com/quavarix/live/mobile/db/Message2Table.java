/*
 * Supplies DBFlow with the SQL and bindings for the Message2 table. Its text primary key comes
 * from the server, so nothing is generated on insert and there is no updateAutoIncrement. exists
 * checks that id to choose between insert and update, and reads fill all seven columns from the
 * cursor.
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
 * Maps Message2 objects to the `Message2` table, keyed by the server's id. The insert and update
 * queries both list the six fields, then id, so one bind method serves both.
 */
public final class Message2Table extends ModelAdapter<Message2> {

    /**
     * Column handle for id, used by exists.
     */
    public static final Property<String> id = new Property<String>(Message2.class, "id");

    public Message2Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<Message2> getModelClass() {
        return Message2.class;
    }

    @Override
    public String getTableName() {
        return "`Message2`";
    }

    @Override
    public Message2 newInstance() {
        return new Message2();
    }

    @Override
    public String getCreationQuery() {
        // Inserting an id that is already stored breaks the TEXT PRIMARY KEY constraint, so saves
        // rely on exists to send known ids to the update instead.
        return "CREATE TABLE IF NOT EXISTS `Message2`(`id` TEXT PRIMARY KEY, `title` TEXT, `content` TEXT, `time` TEXT, `readStatus` TEXT, `intentParams` TEXT, `show` TEXT)";
    }

    @Override
    public String getInsertStatementQuery() {
        // id comes last here so that the slot order equals the update's SET values followed by its
        // WHERE id.
        return "INSERT INTO `Message2`(`title`,`content`,`time`,`readStatus`,`intentParams`,`show`,`id`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `Message2` SET `title`=?,`content`=?,`time`=?,`readStatus`=?,`intentParams`=?,`show`=? WHERE `id`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `Message2` WHERE `id`=?";
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Message2 model, int start) {
        // With start 0 the slots run from 1 title to 6 show, then 7 id, which matches both
        // queries.
        statement.bindStringOrNull(start + 1, model.getTitle());
        statement.bindStringOrNull(start + 2, model.getContent());
        statement.bindStringOrNull(start + 3, model.getTime());
        statement.bindStringOrNull(start + 4, model.getReadStatus());
        statement.bindStringOrNull(start + 5, model.getIntentParams());
        statement.bindStringOrNull(start + 6, model.getShow());
        statement.bindStringOrNull(start + 7, model.getId());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Message2 model) {
        // Works only while the two queries keep the same placeholder order.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Message2 model) {
        // Deletes by id alone, and the model's other fields do not matter.
        statement.bindStringOrNull(1, model.getId());
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Message2 model) {
        model.setId(cursor.getStringOrDefault("id"));
        model.setTitle(cursor.getStringOrDefault("title"));
        model.setContent(cursor.getStringOrDefault("content"));
        model.setTime(cursor.getStringOrDefault("time"));
        model.setReadStatus(cursor.getStringOrDefault("readStatus"));
        model.setIntentParams(cursor.getStringOrDefault("intentParams"));
        // show is read back as its stored text, so hidden messages load too, and leaving them out
        // is up to the query that selects the rows.
        model.setShow(cursor.getStringOrDefault("show"));
    }

    @Override
    public boolean exists(Message2 model, DatabaseWrapper wrapper) {
        // A null id answers false without a query, which sends the save to the insert path.
        return model.getId() != null && SQLite.selectCountOf()
                .from(Message2.class).where(id.eq(model.getId()))
                .hasData(wrapper);
    }
}
