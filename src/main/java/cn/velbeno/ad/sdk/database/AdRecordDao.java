/*
 * Keeps a queue of monitor URLs that still have to be requested, each row holding a URL, its play
 * time and an optional file name for the answer. saveAdRecord appends a row and queryRecords
 * returns every row, oldest first. deleteAdRecord removes a row by the same url and timestamp pair
 * once it has been sent. The caller opens and owns the SQLiteDatabase, and every method prints and
 * swallows its own exceptions, so a failed write leaves the queue unchanged and the caller is not
 * told.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测地址上报队列: monitor URLs of played ads not yet requested.
 */
public class AdRecordDao extends BaseDao {

    private static final String TABLE_NAME = "t_mipt_ad_monitor_record";

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            // The type LONG gives timestamp numeric affinity in SQLite, so the string timestamp
            // bound in deleteAdRecord is compared as a number and still matches.
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "url TEXT NOT NULL,timestamp LONG NOT NULL,file_name TEXT)");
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
     * Queues the row with a null file_name, so there is no file for the answer to go to.
     */
    public void saveAdRecord(SQLiteDatabase db, String url, long timestamp) {
        saveAdRecord(db, url, timestamp, null);
    }

    /**
     * Queues the url of a play at timestamp; fileName, when given, is where its answer goes.
     */
    public void saveAdRecord(SQLiteDatabase db, String url, long timestamp, String fileName) {
        try {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("timestamp", timestamp);
            values.put("file_name", fileName);
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with this url and timestamp, so identical entries queued twice are removed
     * together.
     */
    public void deleteAdRecord(SQLiteDatabase db, String url, long timestamp) {
        try {
            db.delete(TABLE_NAME, "url=? AND timestamp=?", new String[]{url, String.valueOf(timestamp)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 记录不存在时，返回null
     */
    public List<Media> queryRecords(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Sorting by the autoincrement _id returns rows in the order they were queued.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id asc");
            // An empty table gives null rather than an empty list, so callers must check for null
            // before iterating.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            List<Media> list = new ArrayList<Media>();
            do {
                Media media = new Media();
                media.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                media.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                media.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
                list.add(media);
            } while (cursor.moveToNext());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception. The partly built list is dropped and null is returned,
        // the same as for an empty table.
        return null;
    }
}
