/*
 * Keeps each play of an own ad in an SQLite table until it is removed. insertRecord turns an Ad
 * into a row, and queryRecords hands back up to 300 of the oldest rows as AdSlot objects. Rows
 * leave either one at a time, through deleteRecord matching material, schedule, space and exact
 * play time, or by age, through deleteExpiredRecords. Every method takes an open SQLiteDatabase
 * from its caller and catches its own exceptions, printing them, so failures never reach the
 * caller.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.bean.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告播放信息
 */
public class AdPlayRecordDao extends BaseDao {

    private static final String TABLE_NAME = "t_mipt_ad_play_record";
    private static final String COL_MATERIAL_ID = "material_id";
    private static final String COL_SCHEDULE_ID = "schedule_id";
    private static final String COL_ORDER_NO = "order_no";
    private static final String COL_SPACE_CODE = "space_code";
    private static final String COL_PLAY_TIME = "play_time";
    private static final String COL_PRO_CODE = "pro_code";
    private static final String COL_CITY_CODE = "city_code";
    private static final String COL_AD_TYPE = "ad_type";


    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            StringBuilder createSql = new StringBuilder();
            // LONG gives play_time NUMERIC affinity in SQLite, so the text arguments the deletes
            // bind are turned into numbers before comparing. _id AUTOINCREMENT keeps the insertion
            // order that queryRecords sorts on.
            createSql.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(COL_MATERIAL_ID).append(" TEXT NOT NULL,")
                    .append(COL_SCHEDULE_ID).append(" TEXT NOT NULL,")
                    .append(COL_ORDER_NO).append(" TEXT NOT NULL,")
                    .append(COL_SPACE_CODE).append(" TEXT NOT NULL,")
                    .append(COL_PLAY_TIME).append(" LONG NOT NULL,")
                    .append(COL_PRO_CODE).append(" TEXT NOT NULL,")
                    .append(COL_CITY_CODE).append(" TEXT NOT NULL,")
                    .append(COL_AD_TYPE).append(" TEXT NOT NULL").append(")");

            // A failure here is only printed and leaves no table, so every later call on it fails
            // inside and is caught or logged instead of throwing.
            db.execSQL(createSql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dropTable(SQLiteDatabase db) {
        try {
            StringBuilder deleteSql = new StringBuilder();
            // IF EXISTS makes dropping a missing table a no-op.
            deleteSql.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
            db.execSQL(deleteSql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除过期数据
     */
    public void deleteExpiredRecords(SQLiteDatabase db, long timestamp) {
        // The L on the last factor makes the product long: 30 * 24 * 60 * 60 * 1000 =
        // 2,592,000,000, which is above the int maximum.
        final long THIRTY_DAYS_MILLI_SECONDS = 30 * 24 * 60 * 60 * 1000L;
        // With a timestamp of 1,700,000,000,000 the bound is 1,697,408,000,000. Rows strictly
        // older than that are deleted, and a row exactly thirty days old stays.
        long lastTime = timestamp - THIRTY_DAYS_MILLI_SECONDS;
        try {
            StringBuilder whereClauseBuilder = new StringBuilder();
            whereClauseBuilder.append(COL_PLAY_TIME).append("<?");
            db.delete(TABLE_NAME, whereClauseBuilder.toString(), new String[]{String.valueOf(lastTime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 插入广告播放信息
     */
    public void insertRecord(SQLiteDatabase db, Ad ad) {
        // A null Ad is ignored, without a log.
        if (ad == null) {
            return;
        }
        String materialId = ad.getMaterialId();
        String scheduleId = ad.getScheduleId();
        String spaceCode = ad.getSpaceCode();
        // Empty ids are skipped as well as nulls, so such plays are never recorded.
        if (materialId == null || materialId.length() == 0) {
            return;
        }
        if (scheduleId == null || scheduleId.length() == 0) {
            return;
        }

        try {
            // Every column is NOT NULL. A null from any other getter breaks the constraint, insert
            // returns -1 and the play is lost without an exception.
            ContentValues values = new ContentValues();
            values.put(COL_MATERIAL_ID, materialId);
            values.put(COL_SCHEDULE_ID, scheduleId);
            values.put(COL_ORDER_NO, ad.getOrderNo());
            values.put(COL_AD_TYPE, ad.getAdType());
            values.put(COL_SPACE_CODE, spaceCode);
            values.put(COL_PLAY_TIME, ad.getPlayTime());
            values.put(COL_PRO_CODE, ad.getProCode());
            values.put(COL_CITY_CODE, ad.getCityCode());

            // The returned row id, or -1 on failure, is ignored, so the caller never learns
            // whether the play was stored.
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据素材id，排期id，广告位，时间删除记录
     */
    public void deleteRecord(SQLiteDatabase db, String materialId, String scheduleId, String spaceCode, long timestamp) {

        try {
            StringBuilder deleteSqlBuilder = new StringBuilder();
            // play_time must equal the stored value exactly, so the caller has to pass the same
            // timestamp that was inserted.
            deleteSqlBuilder.append(COL_MATERIAL_ID).append("=?")
                    .append(" AND ")
                    .append(COL_SCHEDULE_ID).append("=?")
                    .append(" AND ")
                    .append(COL_SPACE_CODE).append("=?")
                    .append(" AND ")
                    .append(COL_PLAY_TIME).append("=?");

            // Android cannot bind a null argument, so a null id makes this throw; the exception is
            // caught and nothing is deleted.
            db.delete(TABLE_NAME, deleteSqlBuilder.toString(), new String[]{materialId, scheduleId, spaceCode, String.valueOf(timestamp)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询广告播放记录
     *
     * @return 记录不存在时，返回null
     */
    public List<AdSlot> queryRecords(SQLiteDatabase db) {
        // Closed in finally, which covers the early null returns and the exception path as well.
        Cursor cursor = null;
        try {
            // Returns at most the 300 oldest rows by insertion order. Larger backlogs need
            // repeated query-and-delete rounds.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id asc limit 300");

            if (cursor == null) {
                return null;
            }
            // An empty table yields null, not an empty list. Callers must check for null.
            if (!cursor.moveToFirst()) {
                return null;
            }

            List<AdSlot> list = new ArrayList<AdSlot>();

            do {
                AdSlot adSlot = new AdSlot();
                adSlot.setMaterialId(cursor.getString(cursor.getColumnIndex(COL_MATERIAL_ID)));
                adSlot.setScheduleId(cursor.getString(cursor.getColumnIndex(COL_SCHEDULE_ID)));
                adSlot.setSpaceCode(cursor.getString(cursor.getColumnIndex(COL_SPACE_CODE)));
                adSlot.setOrderNo(cursor.getString(cursor.getColumnIndex(COL_ORDER_NO)));
                adSlot.setAdType(cursor.getString(cursor.getColumnIndex(COL_AD_TYPE)));
                // getLong keeps the exact millisecond value that deleteRecord needs to match the
                // row.
                adSlot.setPlayTime(cursor.getLong(cursor.getColumnIndex(COL_PLAY_TIME)));
                adSlot.setProCode(cursor.getString(cursor.getColumnIndex(COL_PRO_CODE)));
                adSlot.setCityCode(cursor.getString(cursor.getColumnIndex(COL_CITY_CODE)));
                list.add(adSlot);
            } while (cursor.moveToNext());
            return list;
        } catch (Exception e) {
            // An error midway throws away the rows read so far, and the method returns null, as it
            // does for an empty table.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
