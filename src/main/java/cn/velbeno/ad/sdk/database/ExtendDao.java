/*
 * Keeps per-schedule video time ranges in one SQLite table, each keyed by schedule id, video id
 * and a numeric type, and tagged with the ad space it was saved for. saveExtends splits an
 * AdExtend into its eight typed range lists, and saveEntry skips any range whose schedule, video
 * and type are already stored. queryExtendRange reads one stored range back, and queryScheduleIds
 * finds the schedules that have a range for a given video and type within a space. deleteExcept
 * removes the rows of a space whose schedule is not in a given list, and deleteBySpaceCode clears
 * a space entirely.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.AdExtend;
import cn.velbeno.ad.sdk.bean.AdSchedule;

import java.util.ArrayList;
import java.util.List;

public class ExtendDao extends BaseDao implements ESpacecodeLogic {

    /**
     * Inserts one range under the given type unless a row with the same schedule, video and type
     * exists. An existing row is kept even if its times or space code differ, so changed times for
     * a known entry are not written.
     */
    private void saveEntry(SQLiteDatabase db, String scheduleId, String spaceCode,
                           AdExtend.ExtendRange range, int type) {
        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("schedule_id").append("=?").
                    append(" AND ").append("video_id").append("=?")
                    .append(" AND ").append("type").append("=?");
            // Only _id is fetched, since the query is an existence test.
            cursor = db.query("t_mipt_ad_extend", new String[]{"_id"}, selection.toString(),
                    new String[]{scheduleId, range.getVideoId(), String.valueOf(type)},
                    null, null, null);
            // an entry for this schedule, video and type already exists
            if (cursor != null && cursor.getCount() > 0) return;
            ContentValues cv = new ContentValues();
            cv.put("schedule_id", scheduleId);
            cv.put("video_id", range.getVideoId());
            cv.put("type", type);
            cv.put("space_code", spaceCode);
            cv.put("front_time", range.getFrontTime());
            cv.put("end_time", range.getEndTime());
            db.insert("t_mipt_ad_extend", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A null or empty list saves nothing.
     */
    private void saveEntries(SQLiteDatabase db, String scheduleId, String spaceCode,
                             List<AdExtend.ExtendRange> ranges, int type) {
        if (ranges != null && ranges.size() > 0) {
            for (AdExtend.ExtendRange range : ranges) {
                saveEntry(db, scheduleId, spaceCode, range, type);
            }
        }
    }

    /**
     * Returns the first matching row as a range with its front and end times, or null when nothing
     * matches or the query fails. A null time column reads as 0 through getInt.
     */
    public AdExtend.ExtendRange queryExtendRange(SQLiteDatabase db, String scheduleId,
                                           String videoId, int type) {
        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("video_id").append("=?").
                    append(" AND ").append("type").append("=?")
                    .append(" AND ").append("schedule_id").append("=?");
            cursor = db.query("t_mipt_ad_extend", new String[]{"front_time", "end_time"},
                    selection.toString(),
                    new String[]{videoId, String.valueOf(type), scheduleId},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    AdExtend.ExtendRange range = new AdExtend.ExtendRange();
                    range.setEndTime(cursor.getInt(cursor.getColumnIndex("end_time")));
                    range.setFrontTime(cursor.getInt(cursor.getColumnIndex("front_time")));
                    return range;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }


    /**
     * A null videoId or a type of 0 skips the query and gives null, as does a query that matches
     * no rows.
     */
    public List<String> queryScheduleIds(SQLiteDatabase db, String videoId,
                                         int type, String spaceCode) {
        Cursor cursor = null;
        List<String> ids = null;
        if (videoId != null && type != 0) {
            StringBuilder selection = new StringBuilder();
            selection.append("video_id").append("=?").
                    append(" AND ").append("type").append("=?")
                    .append(" AND ").append("space_code").append("=?");
            ids = new ArrayList<>();
            try {
                cursor = db.query("t_mipt_ad_extend", new String[]{"schedule_id"},
                        selection.toString(),
                        new String[]{videoId, String.valueOf(type), spaceCode},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            ids.add(cursor.getString(cursor.getColumnIndex("schedule_id")));
                        } while (cursor.moveToNext());
                        return ids;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // on failure the ids collected so far are returned
                return ids;
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        return null;
    }

    public void createTable(SQLiteDatabase db) {
        try {
            // front_time and end_time are nullable, while the four key columns are required.
            String sql = "CREATE TABLE t_mipt_ad_extend" +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "schedule_id TEXT NOT NULL," +
                    "video_id TEXT NOT NULL," +
                    "type INTEGER NOT NULL," +
                    "space_code TEXT NOT NULL," +
                    "front_time INTEGER," +
                    "end_time INTEGER)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every range saved for the space, whatever its schedule.
     */
    public void deleteBySpaceCode(SQLiteDatabase db, String spaceCode) {
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("space_code").append("=?");
            db.delete("t_mipt_ad_extend", selection.toString(), new String[]{spaceCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveExtends(SQLiteDatabase db, String scheduleId,
                            String spaceCode, AdExtend extend) {
        // A null extend saves nothing; each list then goes through the duplicate check in
        // saveEntry.
        if (extend == null) return;
        // each range list is stored under its own type code
        saveEntries(db, scheduleId, spaceCode, extend.getType3Ranges(), 3);
        saveEntries(db, scheduleId, spaceCode, extend.getType2Ranges(), 2);
        saveEntries(db, scheduleId, spaceCode, extend.getType4Ranges(), 4);
        saveEntries(db, scheduleId, spaceCode, extend.getType5Ranges(), 5);
        saveEntries(db, scheduleId, spaceCode, extend.getType1Ranges(), 1);
        saveEntries(db, scheduleId, spaceCode, extend.getType6Ranges(), 6);
        saveEntries(db, scheduleId, spaceCode, extend.getType7Ranges(), 7);
        saveEntries(db, scheduleId, spaceCode, extend.getType8Ranges(), 8);
    }

    /**
     * Deletes the rows of the space whose schedule is not in the list. Ids are written in as
     * quoted SQL string literals, so they compare as text. Example: ids 7 and 9 give "schedule_id
     * not in('7','9') AND space_code=?". A null list throws inside try, and nothing is deleted.
     */
    public void deleteExcept(SQLiteDatabase db, List<AdSchedule> schedules, String spaceCode) {
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("schedule_id").append(" not in(");
            for (AdSchedule schedule : schedules) {
                DatabaseUtils.appendEscapedSQLString(selection, String.valueOf(schedule.getScheduleId()));
                selection.append(",");
            }
            // Drops the comma after the last id. An empty list keeps "not in()", which SQLite
            // takes as matching every row of the space.
            if (schedules.size() > 0) {
                selection.delete(selection.length() - 1, selection.length());
            }
            selection.append(") AND ").append("space_code").append("=?");
            db.delete("t_mipt_ad_extend", selection.toString(), new String[]{spaceCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropTable(SQLiteDatabase db) {
        try {
            // IF EXISTS makes this a no-op when the table is absent.
            db.execSQL("DROP TABLE IF EXISTS t_mipt_ad_extend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
