/*
 * Keeps a queue of click URLs still to be reported, one row per URL with the material id, the
 * space code and the play time. saveSpace appends a row and querySpaces returns all rows, oldest
 * first. deleteAdSpace removes rows by material, space and URL after a report. deleteExpired trims
 * rows played more than 30 days before a given time, so unreported clicks cannot pile up. The
 * caller owns the database, and every error is printed and swallowed.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.AdSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度点击上报队列: click URLs of played Baidu materials not yet requested.
 */
public class AdSpaceDao extends BaseDao {

    private static final String TABLE_NAME = "t_mipt_ad_click_record";
    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which is above the int maximum. The last factor is
     * long, so the final multiplication is done in long arithmetic.
     */
    private static final long THIRTY_DAYS_MILLI_SECONDS = 30 * 24 * 60 * 60 * 1000L;

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "media_id TEXT,space_code TEXT,click_url TEXT NOT NULL,play_time LONG NOT NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除过期数据: rows played more than 30 days before timestamp.
     */
    public void deleteExpired(SQLiteDatabase db, long timestamp) {
        try {
            // Example: timestamp 3,000,000,000 gives a cutoff of 408,000,000. Rows whose play_time
            // is below the cutoff are deleted, and a row exactly at 408,000,000 stays.
            db.delete(TABLE_NAME, "play_time<?", new String[]{String.valueOf(timestamp - THIRTY_DAYS_MILLI_SECONDS)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one click URL of the material (mediaId) played in the space at playTime.
     */
    public void saveSpace(SQLiteDatabase db, String mediaId, String spaceCode, String clickUrl, long playTime) {
        try {
            ContentValues values = new ContentValues();
            values.put("media_id", mediaId);
            values.put("space_code", spaceCode);
            values.put("click_url", clickUrl);
            values.put("play_time", playTime);
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAdSpace(SQLiteDatabase db, String mediaId, String spaceCode, String clickUrl) {
        try {
            // play_time is not part of the match, so every queued play of the same URL for this
            // material and space is removed at once.
            db.delete(TABLE_NAME, "media_id=? AND space_code=? AND click_url=?",
                    new String[]{mediaId, spaceCode, clickUrl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 记录不存在时，返回null
     */
    public List<AdSpace> querySpaces(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Sorting by _id returns rows in the order they were queued.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id asc");
            // An empty table gives null rather than an empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            List<AdSpace> list = new ArrayList<AdSpace>();
            do {
                AdSpace space = new AdSpace();
                space.setMediaId(cursor.getString(cursor.getColumnIndex("media_id")));
                space.setSpaceCode(cursor.getString(cursor.getColumnIndex("space_code")));
                space.setClickUrl(cursor.getString(cursor.getColumnIndex("click_url")));
                space.setPlayTime(cursor.getLong(cursor.getColumnIndex("play_time")));
                list.add(space);
            } while (cursor.moveToNext());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception. The partial list is dropped and null is returned, as
        // for an empty table.
        return null;
    }
}
