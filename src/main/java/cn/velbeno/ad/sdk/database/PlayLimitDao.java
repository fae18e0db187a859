/*
 * Stores per-schedule play-count windows in one SQLite table and answers whether a schedule has
 * used up its plays at a given timestamp. saveLimit writes rows with a zero count.
 * incrementPlayCount raises the count of the windows that contain a timestamp, and isLimited
 * compares that count with the cap. deleteBySpaceCode and deleteExcept prune rows by ad space.
 * Each method catches and prints its own exceptions rather than passing them to the caller.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.AdSchedule;
import cn.velbeno.ad.sdk.bean.PlayLimit;

import java.util.List;

/**
 * 播放限制数据访问类
 */
public class PlayLimitDao extends BaseDao implements ELimitLogic {

    /**
     * Each row is one window for a schedule: the plays counted so far, the cap, and the open
     * interval between limit_start_time and limit_end_time in which plays count.
     */
    private static final String TABLE_NAME = "t_mipt_ad_play_limit";
    private static final String COL_SCHEDULE_ID = "schedule_id";
    private static final String COL_LIMIT_TOTAL_COUNT = "limit_total_count";
    private static final String COL_PLAY_TOTAL_COUNT = "play_total_count";
    private static final String COL_LIMIT_START_TIME = "limit_start_time";
    private static final String COL_LIMIT_END_TIME = "limit_end_time";
    private static final String COL_SPACE_CODE = "space_code";

    @Override
    public void createTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS, so when the table already exists execSQL throws and the catch
        // only prints it, which leaves the existing table and its rows in place.
        try {
            StringBuilder createSql = new StringBuilder();
            createSql.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(COL_SCHEDULE_ID).append(" TEXT NOT NULL,")
                    .append(COL_PLAY_TOTAL_COUNT).append(" INTEGER NOT NULL,")
                    .append(COL_LIMIT_TOTAL_COUNT).append(" INTEGER NOT NULL,")
                    .append(COL_SPACE_CODE).append(" TEXT NOT NULL,")
                    .append(COL_LIMIT_START_TIME).append(" LONG NOT NULL,")
                    .append(COL_LIMIT_END_TIME).append(" LONG NOT NULL").append(")");

            db.execSQL(createSql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        try {
            StringBuilder deleteSql = new StringBuilder();
            // IF EXISTS lets this run when the table is absent, so a drop followed by createTable
            // always yields an empty table.
            deleteSql.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
            db.execSQL(deleteSql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入限制信息
     */
    public void saveLimit(SQLiteDatabase db, AdSchedule schedule) {
        if (schedule == null) {
            return;
        }
        // One row is written per PlayLimit entry. A null or empty list writes nothing, so
        // isLimited never reports a limit for this schedule.
        try {
            List<PlayLimit> limits = schedule.getPlayLimits();
            if (limits != null && limits.size() > 0) {
                for (PlayLimit limit : limits) {
                    ContentValues values = new ContentValues();
                    // Every window starts at zero plays, and only incrementPlayCount raises it.
                    values.put(COL_PLAY_TOTAL_COUNT, 0);
                    values.put(COL_SCHEDULE_ID, schedule.getScheduleId());
                    values.put(COL_SPACE_CODE, schedule.getSpaceCode());
                    if (limit != null) {
                        values.put(COL_LIMIT_TOTAL_COUNT, limit.getLimitTotalCount());
                        values.put(COL_LIMIT_START_TIME, limit.getStartTime());
                        values.put(COL_LIMIT_END_TIME, limit.getEndTime());
                    } else {
                        // no limit entry: unlimited plays over the whole schedule period
                        values.put(COL_LIMIT_TOTAL_COUNT, Integer.MAX_VALUE);
                        values.put(COL_LIMIT_START_TIME, schedule.getStartTime());
                        values.put(COL_LIMIT_END_TIME, schedule.getEndTime());
                    }
                    // Rows are only appended, so rows already stored for the same schedule stay
                    // alongside the new ones.
                    db.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据广告位代码删除记录
     */
    public void deleteBySpaceCode(SQLiteDatabase db, String spaceCode) {
        try {
            StringBuilder deleteSqlBuilder = new StringBuilder();
            deleteSqlBuilder.append(COL_SPACE_CODE).append("=?");
            // Removes every window for the space, whichever schedule it belongs to.
            db.delete(TABLE_NAME, deleteSqlBuilder.toString(), new String[]{spaceCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加播放次数
     */
    public void incrementPlayCount(SQLiteDatabase db, String scheduleId, long timestamp) {
        Cursor cursor = null;
        try {
            StringBuilder whereClauseBuilder = new StringBuilder();
            // Both bounds are strict. For a window from 1000 to 2000, a timestamp of 1000 or 2000
            // matches nothing, and 1500 matches. The values are bound as strings, and the columns'
            // numeric affinity makes SQLite compare them as numbers.
            whereClauseBuilder.append(COL_SCHEDULE_ID).append("=?").append(" AND ").append(COL_LIMIT_START_TIME).append("<?").append(" AND ").append(COL_LIMIT_END_TIME).append(">?");
            cursor = db.query(TABLE_NAME, new String[]{COL_PLAY_TOTAL_COUNT}, whereClauseBuilder.toString(), new String[]{scheduleId, String.valueOf(timestamp), String.valueOf(timestamp)}, null, null, null);
            if (cursor == null) {
                return;
            }
            // No window contains the timestamp, so no count changes.
            if (!cursor.moveToFirst()) {
                return;
            }
            int playCount = 0;
            // playCount ends holding the count of the last matching row, not a sum.
            do {
                playCount = cursor.getInt(cursor.getColumnIndex(COL_PLAY_TOTAL_COUNT));
            } while (cursor.moveToNext());
            ContentValues values = new ContentValues();
            values.put(COL_PLAY_TOTAL_COUNT, playCount + 1);
            // Uses the same filter as the query, so every matching window is set to that last
            // count plus one. For two overlapping windows at 2 and 5 plays, both become 6 if the 5
            // row comes last.
            db.update(TABLE_NAME, values, whereClauseBuilder.toString(), new String[]{scheduleId, String.valueOf(timestamp), String.valueOf(timestamp)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断是否达到最大播放次数
     */
    public boolean isLimited(SQLiteDatabase db, String scheduleId, long timestamp) {
        Cursor cursor = null;
        try {
            StringBuilder whereClauseBuilder = new StringBuilder();
            whereClauseBuilder.append(COL_SCHEDULE_ID).append("=?").append(" AND ").append(COL_LIMIT_START_TIME).append("<?").append(" AND ").append(COL_LIMIT_END_TIME).append(">?");
            cursor = db.query(TABLE_NAME, new String[]{COL_PLAY_TOTAL_COUNT, COL_LIMIT_TOTAL_COUNT}, whereClauseBuilder.toString(), new String[]{scheduleId, String.valueOf(timestamp), String.valueOf(timestamp)}, null, null, null);
            if (cursor == null) {
                return false;
            }
            // A timestamp outside every stored window, or a schedule with no rows, is never
            // limited.
            if (!cursor.moveToFirst()) {
                return false;
            }

            // Only the first matching row is checked. With 3 plays and a cap of 3 the result is
            // true; with 2 plays and a cap of 3 it is false.
            return cursor.getInt(cursor.getColumnIndex(COL_PLAY_TOTAL_COUNT)) >= cursor.getInt(cursor.getColumnIndex(COL_LIMIT_TOTAL_COUNT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query or a column read throws, so a failure reports the schedule
        // as not limited.
        return false;
    }

    /**
     * 删除无用数据
     */
    public void deleteExcept(SQLiteDatabase db, List<AdSchedule> schedules, String spaceCode) {
        try {
            StringBuilder schedulesBuilder = new StringBuilder();
            schedulesBuilder.append(COL_SCHEDULE_ID).append(" not in(");
            // There is one placeholder per schedule, plus a final slot for spaceCode. A null list
            // throws here, the catch prints it, and nothing is deleted.
            String[] whereArgs = new String[schedules.size() + 1];
            int index = 0;
            for (AdSchedule schedule : schedules) {
                schedulesBuilder.append("?").append(",");
                whereArgs[index++] = String.valueOf(schedule.getScheduleId());
            }
            // Drops the trailing comma left by the loop. For two schedules: "schedule_id not
            // in(?,?)". An empty list keeps "not in()", which SQLite takes as matching every row.
            if (schedules.size() > 0) {
                schedulesBuilder.delete(schedulesBuilder.length() - 1, schedulesBuilder.length());
            }
            schedulesBuilder.append(")");
            whereArgs[index] = spaceCode;

            StringBuilder deleteSqlBuilder = new StringBuilder();
            // For schedules a and b this gives "schedule_id not in(?,?) AND space_code=?" with the
            // arguments [a, b, spaceCode], so rows of other spaces are never touched.
            deleteSqlBuilder.append(schedulesBuilder.toString()).append(" AND ").append(COL_SPACE_CODE).append("=?");
            db.delete(TABLE_NAME, deleteSqlBuilder.toString(), whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
