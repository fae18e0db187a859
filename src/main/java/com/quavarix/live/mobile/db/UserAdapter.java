/*
 * Maps the User model onto the `User` SQLite table for DBFlow. It supplies the table's creation
 * SQL and its insert, update and delete statements. It also binds a User's fields into those
 * statements or into ContentValues, and reads them back from a cursor. id is an autoincrement
 * primary key, so the insert forms leave it out and the database assigns it; updateAutoIncrement
 * then writes the new key back into the model. Each bind method must fill placeholders in the
 * column order of its matching query string, and existence checks, updates and deletes all key on
 * id alone.
 */
package com.quavarix.live.mobile.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class UserAdapter extends ModelAdapter<User> {

  /**
   * Column properties used to build typed DBFlow conditions; primaryKeyCondition builds its WHERE
   * clause from id.
   */
  public static final Property<Integer> id = new Property<Integer>(User.class, "id");

  public static final Property<String> uid = new Property<String>(User.class, "uid");

  public static final Property<String> userName = new Property<String>(User.class, "userName");

  public static final Property<String> userToken = new Property<String>(User.class, "userToken");

  public static final Property<String> avatar = new Property<String>(User.class, "avatar");

  /**
   * Kept in the same column order as the creation query and the compiled insert query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,uid,userName,userToken,avatar};

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final String getTableName() {
    return "`User`";
  }

  @Override
  public final User newInstance() {
    return new User();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is quoted before matching, so both id and `id` resolve to the same property; any
    // name that is not one of these five columns throws.
    final String formattedName = QueryBuilder.quoteIfNeeded(name);
    switch (formattedName) {
      case "`id`": {
        return id;
      }
      case "`uid`": {
        return uid;
      }
      case "`userName`": {
        return userName;
      }
      case "`userToken`": {
        return userToken;
      }
      case "`avatar`": {
        return avatar;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  public UserAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final ModelSaver<User> createSingleModelSaver() {
    // The autoincrement saver lets an insert skip the id and then stores the generated key through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `User`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `userName` TEXT, `userToken` TEXT, `avatar` TEXT)";
  }

  @Override
  public void bindToInsertValues(ContentValues values, User model) {
    putFields(values, model);
  }

  /**
   * Puts every column except id, so an insert built from these ContentValues lets SQLite assign
   * the key.
   */
  public final void putFields(ContentValues values, User model) {
    values.put("`uid`", model.getUid());
    values.put("`userName`", model.getUserName());
    values.put("`userToken`", model.getUserToken());
    values.put("`avatar`", model.getAvatar());
  }

  @Override
  public void bindToContentValues(ContentValues values, User model) {
    putAllFields(values, model);
  }

  /**
   * The full-row form: id is added first, then the same four columns as putFields.
   */
  public final void putAllFields(ContentValues values, User model) {
    values.put("`id`", model.getId());
    putFields(values, model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    bindFieldsAt(statement, model, start);
  }

  /**
   * Binds uid, userName, userToken and avatar to placeholders start+1 to start+4. With start 0
   * they fill the four placeholders of the insert query; with start 1, as in bindAllFields, they
   * fill 2 to 5 after id.
   */
  public final void bindFieldsAt(DatabaseStatement statement, User model, int start) {
    statement.bindStringOrNull(start + 1, model.getUid());
    statement.bindStringOrNull(start + 2, model.getUserName());
    statement.bindStringOrNull(start + 3, model.getUserToken());
    statement.bindStringOrNull(start + 4, model.getAvatar());
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, User model) {
    bindAllFields(statement, model);
  }

  // binds the id first, then the remaining columns after it
  public final void bindAllFields(DatabaseStatement statement, User model) {
    statement.bindLong(1, model.getId());
    bindFieldsAt(statement, model, 1);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, User model) {
    bindUpdateFields(statement, model);
  }

  /**
   * Six placeholders: 1 to 5 for the SET list, which includes id, and 6 for the WHERE id. For a
   * User with id 7, both 1 and 6 get 7, so the row keeps its key while the other columns are
   * overwritten.
   */
  public final void bindUpdateFields(DatabaseStatement statement, User model) {
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getUid());
    statement.bindStringOrNull(3, model.getUserName());
    statement.bindStringOrNull(4, model.getUserToken());
    statement.bindStringOrNull(5, model.getAvatar());
    statement.bindLong(6, model.getId());
  }

  @Override
  public boolean exists(User model, DatabaseWrapper wrapper) {
    return hasRow(model, wrapper);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, User model) {
    loadFields(cursor, model);
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public Number getAutoIncrementingId(User model) {
    return getId(model);
  }

  public final Number getId(User model) {
    return model.getId();
  }

  @Override
  public void updateAutoIncrement(User model, Number number) {
    setId(model, number);
  }

  public final void setId(User model, Number number) {
    // The generated key arrives as a Number and is passed to the model as an int through intValue.
    model.setId(number.intValue());
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(User model) {
    return primaryKeyCondition(model);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `User`(`uid`,`userName`,`userToken`,`avatar`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `User` SET `id`=?,`uid`=?,`userName`=?,`userToken`=?,`avatar`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `User` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery, this form includes id, which matches bindAllFields binding
    // id at placeholder 1 and the other four columns at 2 to 5.
    return "INSERT INTO `User`(`id`,`uid`,`userName`,`userToken`,`avatar`) VALUES (?,?,?,?,?)";
  }

  public final void loadFields(FlowCursor cursor, User model) {
    // Columns are read by name, so their order in the cursor does not matter; the OrDefault
    // getters fall back to a default instead of failing on an absent or null column.
    model.setId(cursor.getIntOrDefault("id"));
    model.setUid(cursor.getStringOrDefault("uid"));
    model.setUserName(cursor.getStringOrDefault("userName"));
    model.setUserToken(cursor.getStringOrDefault("userToken"));
    model.setAvatar(cursor.getStringOrDefault("avatar"));
  }

  public final boolean hasRow(User model, DatabaseWrapper wrapper) {
    // A non-positive id counts as never saved, and no query runs; otherwise a COUNT on the id
    // condition decides. For example, a new User with id 0 returns false at once.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(User.class).where(primaryKeyCondition(model))
    .hasData(wrapper);
  }

  public final OperatorGroup primaryKeyCondition(User model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key has a single column: id equal to the model's id.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, User model) {
    bindPrimaryKey(statement, model);
  }

  public final void bindPrimaryKey(DatabaseStatement statement, User model) {
    // Fills the single placeholder of the delete query with the row's id.
    statement.bindLong(1, model.getId());
  }
}
