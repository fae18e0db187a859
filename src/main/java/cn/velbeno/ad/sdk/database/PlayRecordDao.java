/*
 * Keeps a log of material plays: the download URL, the ad slot, optional search and ad keys, and
 * the play time. Rows are never read back whole. hasMaterial only checks whether a key pair was
 * ever played, deleteMedia clears one URL in one slot before a given time, and deleteExpired ages
 * out anything older than 30 days. Errors are printed and swallowed.
 */
package cn.velbeno.ad.sdk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 百度素材播放记录: which Baidu materials (slot, url, keys) were played when.
 */
public class PlayRecordDao extends BaseDao {

    private static final String TABLE_NAME = "t_mipt_ad_media_play";
    /**
     * 2,592,000,000 ms, computed in long because the last factor is 1000L.
     */
    private static final long THIRTY_DAYS_MILLI_SECONDS = 30 * 24 * 60 * 60 * 1000L;

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "download_url TEXT NOT NULL,ad_slotid TEXT NOT NULL,search_key TEXT,ad_key TEXT,"
                    + "play_time LONG NOT NULL)");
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
            db.delete(TABLE_NAME, "play_time<?", new String[]{String.valueOf(timestamp - THIRTY_DAYS_MILLI_SECONDS)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the slot's records of this url played before expire.
     */
    public void deleteMedia(SQLiteDatabase db, String url, String slotId, long expire) {
        try {
            // Unlike deleteExpired, expire is used as the cutoff directly, with no 30-day offset.
            // Only rows with play_time strictly below it are removed.
            db.delete(TABLE_NAME, "download_url=? AND ad_slotid=? AND play_time<?",
                    new String[]{url, slotId, String.valueOf(expire)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether a material with these keys was played; false on error.
     */
    public boolean hasMaterial(SQLiteDatabase db, String searchKey, String adKey) {
        Cursor cursor = null;
        try {
            // Only _id is fetched, because the question is just whether any row matches.
            cursor = db.query(TABLE_NAME, new String[]{"_id"}, "search_key=? AND ad_key=?",
                    new String[]{searchKey, adKey}, null, null, null);
            // moveToFirst is false when there are no rows, so both an empty result and a null
            // cursor yield false.
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception; the answer then is false.
        return false;
    }
}
