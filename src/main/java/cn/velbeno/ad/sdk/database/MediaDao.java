/*
 * Keeps the queue of material plays that still have to be reported, one row per play with the
 * material id, time, space, URL and MD5. saveMedia appends a play, and queryMedia returns all
 * rows, oldest first, as AdRecord objects. deleteMedia removes a play by id and time once it is
 * reported, and deleteExpired drops plays more than 30 days old. The caller opens and owns the
 * database; every failure is printed and swallowed.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.AdRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度素材播放上报队列: plays of Baidu materials not yet reported to the ad server.
 */
public class MediaDao extends BaseDao {

    private static final String TABLE_NAME = "t_mipt_ad_media_record";
    /**
     * 2,592,000,000 ms. The long factor 1000L keeps the product from overflowing int.
     */
    private static final long THIRTY_DAYS_MILLI_SECONDS = 30 * 24 * 60 * 60 * 1000L;

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            // media_id and play_time are NOT NULL. A saveMedia call with a null mediaId makes
            // SQLiteDatabase.insert return -1 instead of throwing, so that play is not stored.
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "media_id TEXT NOT NULL,play_time LONG NOT NULL,space_code TEXT,media_url TEXT,media_md5 TEXT)");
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
            // Example: timestamp 3,000,000,000 gives a cutoff of 408,000,000, and only plays
            // strictly earlier than that are removed.
            db.delete(TABLE_NAME, "play_time<?", new String[]{String.valueOf(timestamp - THIRTY_DAYS_MILLI_SECONDS)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveMedia(SQLiteDatabase db, String mediaId, long playTime, String spaceCode, String mediaUrl,
                          String mediaMd5) {
        try {
            ContentValues values = new ContentValues();
            values.put("media_id", mediaId);
            values.put("play_time", playTime);
            values.put("space_code", spaceCode);
            values.put("media_url", mediaUrl);
            values.put("media_md5", mediaMd5);
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the reported play of mediaId at playTime.
     */
    public void deleteMedia(SQLiteDatabase db, String mediaId, long playTime) {
        try {
            // Removes every row with this id and time, so duplicate plays go together.
            db.delete(TABLE_NAME, "media_id=? AND play_time=?", new String[]{mediaId, String.valueOf(playTime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 记录不存在时，返回null
     */
    public List<AdRecord> queryMedia(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Sorting by _id returns plays in the order they were queued.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id asc");
            // An empty table gives null rather than an empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            List<AdRecord> list = new ArrayList<AdRecord>();
            do {
                AdRecord record = new AdRecord();
                record.setMediaId(cursor.getString(cursor.getColumnIndex("media_id")));
                record.setPlayTime(cursor.getLong(cursor.getColumnIndex("play_time")));
                record.setSpaceCode(cursor.getString(cursor.getColumnIndex("space_code")));
                record.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
                record.setMediaMd5(cursor.getString(cursor.getColumnIndex("media_md5")));
                list.add(record);
            } while (cursor.moveToNext());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception. The partial list is dropped and null is returned.
        return null;
    }
}
