/*
 * Stores ad materials for each space code in the t_mipt_ad_material table and picks which of them
 * are ready to play. syncSchedules writes the server's schedules as one row per material,
 * updateFilePath later attaches the downloaded file and its MD5, and recordPlay keeps a daily play
 * count. replaceFallbackMaterials keeps a separate set of rows marked with play level 5000. The
 * query methods share buildSelection, which filters by limit state, play level, space code, time
 * window and daily play limit, and readAds, which turns matching rows into Ad objects after
 * checking the file on disk. Limit and extend data for each schedule live in ELimitLogic and
 * ESpacecodeLogic, which the sync deletes and saves alongside the rows here.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.bean.AdExtend;
import cn.velbeno.ad.sdk.bean.AdQuery;
import cn.velbeno.ad.sdk.bean.AdSchedule;
import cn.velbeno.ad.sdk.bean.MaterialBean;
import cn.velbeno.ad.sdk.manager.DateUtils;

import com.velbeno.clientcommon.util.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * No fields are kept; each method works on the database handle passed in, so opening, closing and
 * any transaction stay with the caller.
 */
public class MaterialDao extends BaseDao {

    /**
     * Builds the WHERE clause with six placeholders in the order limit_state, play_level,
     * space_code, start_time, end_time, last_play_date, and every caller must pass its
     * selectionArgs in that order. Returns null when an extend filter is requested but matches no
     * schedule, and callers then return null without querying.
     */
    private StringBuilder buildSelection(SQLiteDatabase db, ESpacecodeLogic spacecodeLogic, AdQuery adQuery) {
        StringBuilder selection = new StringBuilder();
        // An extend value of 0 means no extend filter, so the clause starts directly with
        // limit_state.
        if (adQuery.getExtendValue() != 0) {
            List<String> idList = spacecodeLogic.queryScheduleIds(db, adQuery.getExtendCode(), adQuery.getExtendValue(), adQuery.getSpaceCode());
            if (idList != null && idList.size() > 0) {
                selection.append("schedule_id").append(" in(");
                int size = idList.size();
                for (int i = 0; i < size; i++) {
                    // 单引号转义，避免拼接出错误的SQL
                    selection.append("'").append(String.valueOf(idList.get(i)).replace("'", "''")).append("'").append(",");
                }
                // Drops the trailing comma, so ids a and b give "schedule_id in('a','b') AND ".
                selection.delete(selection.length() - 1, selection.length());
                selection.append(") AND ");
            } else {
                return null;
            }
        }

        selection.append("limit_state").append("=?").append(" AND ");
        selection.append("play_level").append("=?").append(" AND ");
        selection.append("space_code").append("=?").append(" AND ");
        selection.append("start_time").append("<?").append(" AND ");
        selection.append("end_time").append(">?").append(" AND ");
        // play_limit is compared with the play_count column, not a placeholder; a row at its limit
        // still matches when its last play was on another day, because that count is treated as
        // reset, as readAds also does.
        selection.append("(").append("play_limit").append(">").append("play_count").append(" OR ");
        selection.append("last_play_date").append("<>?").append(")");
        return selection;
    }

    /**
     * Expects the cursor already on its first row and walks the rows from there. Rows without a
     * file path, without a file on disk or without a stored MD5 are skipped, and a file whose MD5
     * differs from the stored one is deleted. For appVideoFront the rows fill a duration budget;
     * for other space codes reading stops at getMaxCount.
     */
    private List<Ad> readAds(SQLiteDatabase db, Cursor cursor, ELimitLogic limitLogic, ESpacecodeLogic spacecodeLogic, AdQuery adQuery) {
        List<Ad> result = new ArrayList<Ad>();
        int allowedDuration = adQuery.getMaxDuration();
        File file;
        // Inside a do-while, continue still evaluates cursor.moveToNext(), so a skipped row moves
        // on to the next row instead of repeating.
        do {
            String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            if (filePath == null) {
                continue;
            }
            file = new File(filePath);
            if (file == null || !file.exists()) {
                continue;
            }
            Ad adItem = new Ad();
            adItem.setAdCategory(0);
            String dbMd5 = cursor.getString(cursor.getColumnIndex("md5"));
            String scheduleId = cursor.getString(cursor.getColumnIndex("schedule_id"));
            if (dbMd5 == null) {
                Log.e("queryMaterials", "md5==null");
                continue;
            }
            // The whole file is hashed on every read, so a file that changed after download is
            // also caught.
            String fileMD5 = Md5Utils.getFileMd5(file);
            if (fileMD5 != null && TextUtils.equals(fileMD5, dbMd5)) {
                // limitLogic is null for fallback queries, so those rows are never checked against
                // schedule limits.
                if (limitLogic != null &&
                        limitLogic.isLimited(db, scheduleId, adQuery.getCurrentTime())) {
                    continue;
                }

                adItem.setFilePath(filePath);
                adItem.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                adItem.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                adItem.setMaterialId(cursor.getString(cursor.getColumnIndex("material_id")));
                String spaceCode = cursor.getString(cursor.getColumnIndex("space_code"));
                adItem.setSpaceCode(spaceCode);
                adItem.setOrderNo(cursor.getString(cursor.getColumnIndex("order_no")));
                adItem.setScheduleId(scheduleId);
                adItem.setMaterialType(cursor.getInt(cursor.getColumnIndex("material_type")));
                adItem.setPlayLevel(cursor.getInt(cursor.getColumnIndex("play_level")));
                adItem.setAdType(cursor.getString(cursor.getColumnIndex("ad_type")));
                adItem.setProCode(cursor.getString(cursor.getColumnIndex("pro_code")));
                adItem.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
                adItem.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                adItem.setMonitorUrl(cursor.getString(cursor.getColumnIndex("monitor_url")));
                adItem.setAction(cursor.getString(cursor.getColumnIndex("action")));
                adItem.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                // A play count stored on a different day than the query date counts as 0, matching
                // the last_play_date clause in buildSelection.
                boolean playCountClear = !TextUtils.equals(cursor.getString(cursor.getColumnIndex("last_play_date")), adQuery.getCurrentDate());
                int playCount = playCountClear ? 0 : cursor.getInt(cursor.getColumnIndex("play_count"));
                adItem.setPlayCount(playCount);
                // Only video paster ads get a front and end range, looked up with the same extend
                // code and value as the query.
                if ("appVideoPasterAd".equals(spaceCode) && spacecodeLogic != null) {
                    AdExtend.ExtendRange extendRange = spacecodeLogic.queryExtendRange(db, scheduleId, adQuery.getExtendCode(), adQuery.getExtendValue());
                    if (extendRange != null) {
                        adItem.setRangeEnd(extendRange.getEndTime());
                        adItem.setRangeStart(extendRange.getFrontTime());
                    }
                }
                // An ad that fits the remaining duration is added and the budget shrinks; one that
                // does not fit is skipped, but later shorter ads can still fit. Example: budget 30
                // and durations 15, 20, 10 add 15 (15 left), skip 20, add 10 (5 left); a budget
                // that reaches exactly 0 ends the loop.
                if (TextUtils.equals("appVideoFront", adItem.getSpaceCode())) {
                    if (allowedDuration >= adItem.getDuration()) {
                        result.add(adItem);
                        allowedDuration = allowedDuration - adItem.getDuration();
                        if (allowedDuration <= 0) {
                            break;
                        }
                    } else {
                        continue;
                    }
                } else {
                    result.add(adItem);
                    // The max count is checked only after adding, so a max count of 0 or less
                    // still returns one ad.
                    if (result.size() >= adQuery.getMaxCount()) {
                        break;
                    }
                }
            } else {
                // Reached when the hash differs or could not be computed; the row keeps its path,
                // and later reads skip it because the file no longer exists.
                file.delete();
                Log.e("queryMaterials", "md5 error");
            }
        } while (cursor.moveToNext());

        return result;
    }

    /**
     * Compares the material ids stored for the schedule with the ones the server sent by joining
     * each list's ids into one string in order. Returns true when the schedule has no rows yet,
     * and also when any exception occurs, since changed starts as true and the catch leaves it so.
     */
    private boolean isMaterialsChanged(SQLiteDatabase db, AdSchedule adSchedule) {
        boolean changed = true;
        Cursor cursor = null;
        try {
            StringBuilder dbOldMaterialsKey = new StringBuilder();
            StringBuilder selection = new StringBuilder();
            selection.append("schedule_id").append("=?");
            String[] selectionArgs = new String[]{adSchedule.getScheduleId()};
            cursor = db.query("t_mipt_ad_material", new String[]{"material_id"}, selection.toString(), selectionArgs, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return true;
            }

            do {
                String materialId = cursor.getString(cursor.getColumnIndex("material_id"));
                dbOldMaterialsKey.append(materialId);
            } while (cursor.moveToNext());

            List<MaterialBean> beans = adSchedule.getMaterials();
            StringBuilder materialsKey = new StringBuilder();
            for (MaterialBean materialBean : beans) {
                String materialId = materialBean.getMaterialId();
                materialsKey.append(materialId);
            }

            // Order matters: stored ids a,b give "ab" and server ids b,a give "ba", so the
            // schedule counts as changed and its rows are rewritten.
            changed = !dbOldMaterialsKey.toString().equals(materialsKey.toString());
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return changed;
    }

    /**
     * Writes the schedule's limit_state onto all of its existing rows. Returns false without
     * writing when it has none, as with a new schedule whose rows are inserted afterwards, and
     * also when the query or update throws.
     */
    private boolean updateLimitState(SQLiteDatabase db, AdSchedule adSchedule) {
        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("schedule_id").append("=?");
            String[] selectionArgs = new String[]{adSchedule.getScheduleId()};
            cursor = db.query("t_mipt_ad_material", new String[]{"schedule_id"}, selection.toString(), selectionArgs, null, null, null);
            if (cursor == null) {
                return false;
            }

            if (!cursor.moveToFirst()) {
                return false;
            }

            ContentValues values = new ContentValues();
            values.put("limit_state", adSchedule.getLimitState());
            db.update("t_mipt_ad_material", values, selection.toString(), selectionArgs);
            return true;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns play level 0 ads for the query's space code. Returns null when no row matches, when
     * the extend filter finds no schedule, or when an exception is caught. A returned list can
     * still be empty if readAds skips every row.
     */
    public List<Ad> queryMaterials(SQLiteDatabase db, ELimitLogic limitLogic, ESpacecodeLogic spacecodeLogic, AdQuery adQuery) {
        Cursor cursor = null;
        List<Ad> result = null;
        try {
            String sort = null;
            // Screen saver ads come back ordered by schedule id; other space codes get no ORDER
            // BY, so the row order is not defined.
            if (TextUtils.equals(adQuery.getSpaceCode(), "appScreenSaver")) {
                sort = "schedule_id ASC";
            }

            StringBuilder selection = buildSelection(db, spacecodeLogic, adQuery);
            if (selection == null) {
                return null;
            }

            // The first two values are limit_state 0 and play level 0; the current time fills both
            // time bounds and the current date is compared with last_play_date.
            String[] selectionArgs = new String[]{String.valueOf(0),
                    String.valueOf(0),
                    adQuery.getSpaceCode(),
                    String.valueOf(adQuery.getCurrentTime()),
                    String.valueOf(adQuery.getCurrentTime()),
                    adQuery.getCurrentDate()};

            // A null column list selects every column, which readAds needs.
            cursor = db.query("t_mipt_ad_material", null, selection.toString(), selectionArgs, null, null, sort);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            result = readAds(db, cursor, limitLogic, spacecodeLogic, adQuery);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads the fallback rows (play level 5000) for the space code in ad_order order. No time
     * window or limit state is checked, and the null logic objects make readAds skip limit checks
     * and extend ranges, though the file, MD5, duration and count rules still apply.
     */
    public List<Ad> queryFallbackMaterials(SQLiteDatabase db, AdQuery adQuery) {
        Cursor cursor = null;
        List<Ad> result = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("play_level").append("=?").append(" AND ");
            selection.append("space_code").append("=?");
            String[] selectionArgs = new String[]{String.valueOf(5000), adQuery.getSpaceCode()};

            cursor = db.query("t_mipt_ad_material", null, selection.toString(), selectionArgs, null, null, "ad_order ASC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            result = readAds(db, cursor, null, null, adQuery);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * md5 and file_path stay null until updateFilePath runs after a download, and readAds skips
     * rows without them. This is a plain CREATE TABLE, so calling it when the table exists throws,
     * and the exception is caught and printed.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append("t_mipt_ad_material").append("(");
            sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

            sql.append("material_id").append(" TEXT NOT NULL,");
            sql.append("width").append(" INTEGER NOT NULL,");
            sql.append("height").append(" INTEGER NOT NULL,");
            sql.append("duration").append(" INTEGER NOT NULL,");
            sql.append("download_url").append(" TEXT NOT NULL,");
            sql.append("md5").append(" TEXT,");

            sql.append("file_path").append(" TEXT,");
            // LONG is not one of SQLite's type names, so these columns get numeric affinity; they
            // hold the times compared in buildSelection.
            sql.append("start_time").append(" LONG NOT NULL,");
            sql.append("end_time").append(" LONG NOT NULL,");
            sql.append("play_level").append(" INTEGER NOT NULL,");
            sql.append("play_limit").append(" INTEGER NOT NULL,");
            sql.append("order_no").append(" TEXT NOT NULL,");
            sql.append("schedule_id").append(" TEXT NOT NULL,");
            sql.append("monitor_url").append(" TEXT NOT NULL,");
            sql.append("action").append(" TEXT,");
            sql.append("play_count").append(" INTEGER NOT NULL,");
            sql.append("last_play_date").append(" TEXT NOT NULL,");
            sql.append("space_code").append(" TEXT NOT NULL,");
            sql.append("material_type").append(" INTEGER NOT NULL,");
            sql.append("ad_type").append(" TEXT NOT NULL,");
            sql.append("limit_state").append(" INTEGER NOT NULL,");

            sql.append("pro_code").append(" TEXT NOT NULL,");
            sql.append("city_code").append(" TEXT NOT NULL,");
            sql.append("ad_order").append(" LONG NOT NULL,");
            sql.append("ip").append(" TEXT,");
            sql.append("arg1").append(" TEXT,");
            sql.append("arg2").append(" TEXT,");
            sql.append("arg3").append(" TEXT)");

            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the stored rows for one space code match the server's schedule list. A null or empty
     * list deletes every non-fallback row of the space code, along with its limit and extend data.
     * Otherwise each accepted schedule has its limit state refreshed, and its rows replaced if its
     * material ids changed. Rows of schedules outside the accepted list are then deleted.
     * limitLogic and spacecodeLogic must be non-null; any exception is printed and ends the sync
     * at that point.
     */
    public void syncSchedules(SQLiteDatabase db, ELimitLogic limitLogic, ESpacecodeLogic spacecodeLogic,
                              List<AdSchedule> addSchedules, String spaceCode, String proCode, String cityCode, String ip) {

        try {
            StringBuilder selection = new StringBuilder();
            if (addSchedules == null || addSchedules.size() == 0) {
                selection.delete(0, selection.length());
                selection.append("play_level").append("<>?").append(" AND ").append("space_code").append("=?");
                // Fallback rows (play level 5000) are kept here; only replaceFallbackMaterials
                // changes them.
                db.delete("t_mipt_ad_material", selection.toString(), new String[]{String.valueOf(5000), spaceCode});
                limitLogic.deleteBySpaceCode(db, spaceCode);
                spacecodeLogic.deleteBySpaceCode(db, spaceCode);
                return;
            }

            List<AdSchedule> currentSchedules = new ArrayList<AdSchedule>();
            for (AdSchedule adSchedule : addSchedules) {
                if (adSchedule.getPlayLimit() == 0) {//如果服务端数据中播放次数限制为0，默认播放次数为Integer.MAX_VALUE
                    // This changes the caller's AdSchedule object in place.
                    adSchedule.setPlayLimit(Integer.MAX_VALUE);
                }
                if (adSchedule.getPlayLimit() > 0 && TextUtils.equals(adSchedule.getSpaceCode(), spaceCode)) {//播放次数限制小于0或广告位不匹配的不会被保存
                    List<MaterialBean> adMaterials = adSchedule.getMaterials();
                    // A schedule without materials is not added to currentSchedules, so when at
                    // least one other schedule is accepted, the final sweep deletes any rows it
                    // already had.
                    if (adMaterials == null || adMaterials.size() == 0) {
                        continue;
                    }
                    currentSchedules.add(adSchedule);
                    // A schedule that already has rows gets limit_state refreshed. Its rows are
                    // rewritten below only when its materials changed.
                    updateLimitState(db, adSchedule);
                    if (isMaterialsChanged(db, adSchedule)) {
                        selection.delete(0, selection.length());
                        selection.append("schedule_id").append("=?");
                        // Old rows are deleted by schedule id alone, in every space code, and the
                        // new rows start with play count 0, so daily counts restart after a
                        // material change.
                        db.delete("t_mipt_ad_material", selection.toString(), new String[]{adSchedule.getScheduleId()});
                        // The inserted rows have no file_path or md5, so readAds skips them until
                        // updateFilePath records the download.
                        for (MaterialBean material : adMaterials) {
                            ContentValues values = new ContentValues();
                            values.put("material_id", material.getMaterialId());
                            values.put("width", material.getWidth());
                            values.put("height", material.getHeight());
                            values.put("download_url", material.getDownloadUrl());
                            values.put("start_time", adSchedule.getStartTime());
                            values.put("end_time", adSchedule.getEndTime());
                            values.put("play_level", adSchedule.getPlayLevel());
                            values.put("play_limit", adSchedule.getPlayLimit());
                            values.put("order_no", adSchedule.getOrderNo());
                            values.put("schedule_id", adSchedule.getScheduleId());
                            values.put("limit_state", adSchedule.getLimitState());
                            values.put("space_code", spaceCode);
                            values.put("material_type", material.getMaterialType());
                            values.put("duration", material.getDuration());
                            values.put("play_count", 0);
                            values.put("last_play_date", "");
                            values.put("pro_code", proCode);
                            values.put("city_code", cityCode);
                            values.put("monitor_url", adSchedule.getMonitorUrl());
                            values.put("action", material.getAction());
                            values.put("ad_type", "1");
                            values.put("ad_order", 0L);
                            values.put("ip", ip);
                            db.insert("t_mipt_ad_material", null, values);
                        }
                        // Limit and extend data are saved only for changed schedules; an unchanged
                        // schedule keeps what was saved before.
                        limitLogic.saveLimit(db, adSchedule);
                        spacecodeLogic.saveExtends(db, adSchedule.getScheduleId(), spaceCode, adSchedule.getExtends());
                    }
                }
            }
            if (currentSchedules.size() > 0) {
                selection.delete(0, selection.length());
                // Builds, for example, "schedule_id not in('a','b') AND play_level<>? AND
                // space_code=?" with the same quote escaping as buildSelection, removing the rows
                // of dropped schedules in this space code while keeping fallback rows.
                selection.append("schedule_id").append(" not in(");
                for (AdSchedule adSchedule : currentSchedules) {
                    // 单引号转义，避免拼接出错误的SQL
                    selection.append("'").append(String.valueOf(adSchedule.getScheduleId()).replace("'", "''")).append("'").append(",");
                }
                selection.delete(selection.length() - 1, selection.length());
                selection.append(") AND ");
                selection.append("play_level").append("<>?").append(" AND ").append("space_code").append("=?");
                db.delete("t_mipt_ad_material", selection.toString(), new String[]{String.valueOf(5000), spaceCode});
                limitLogic.deleteExcept(db, currentSchedules, spaceCode);
                spacecodeLogic.deleteExcept(db, currentSchedules, spaceCode);
                currentSchedules.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the daily play count of one material row and stores the play date. Returns without
     * changes when adBean is null, when materialId or scheduleId is null or empty, or when no row
     * matches all three keys.
     */
    public void recordPlay(SQLiteDatabase db, Ad adBean, String materialId, String scheduleId, String spaceCode) {
        if (adBean == null || materialId == null
                || materialId.length() == 0
                || scheduleId == null || scheduleId.length() == 0) {
            return;
        }

        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("material_id").append("=?")
                    .append(" AND ").append("schedule_id").append("=?")
                    .append(" AND ").append("space_code").append("=?");
            cursor = db.query("t_mipt_ad_material", new String[]{"play_count", "last_play_date"},
                    selection.toString(), new String[]{materialId, scheduleId, spaceCode}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            int playCount = cursor.getInt(cursor.getColumnIndex("play_count"));
            String lastDate = cursor.getString(cursor.getColumnIndex("last_play_date"));
            String currentDate = DateUtils.formatDate(adBean.getPlayTime());
            // Example: a stored count of 3 from an earlier day becomes 1, a count of 3 from today
            // becomes 4, and a count of 0 becomes 1 whatever the date.
            if (playCount != 0 && !TextUtils.equals(lastDate, currentDate)) {//检查当前日期和上次播放的日期是否相同
                playCount = 1;
            } else {
                playCount = playCount + 1;
            }

            ContentValues values = new ContentValues();
            values.put("play_count", playCount);
            values.put("last_play_date", currentDate);
            // currentDate must parse as a long; otherwise the exception is caught and nothing is
            // updated. The value is the date times 100000 plus the count, so sorting by ad_order
            // ASC puts rows with an earlier last play date first, then fewer plays within the same
            // day, as long as the count stays under 100000. Rows never played keep ad_order 0 and
            // sort first.
            long adOrder = playCount + Long.parseLong(currentDate) * 100000;
            values.put("ad_order", adOrder);
            db.update("t_mipt_ad_material", values, selection.toString(), new String[]{materialId, scheduleId, spaceCode});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the path and MD5 on every row with this download URL, so a material shared by several
     * schedules or fallbacks points to one file. Exceptions are not caught here and reach the
     * caller.
     */
    public void updateFilePath(SQLiteDatabase db, String downloadUrl, String fileSavePath, String md5) {
        StringBuilder selection = new StringBuilder();
        selection.append("download_url").append("=?");
        String[] arg = new String[]{downloadUrl};

        ContentValues values = new ContentValues();
        values.put("file_path", fileSavePath);
        values.put("md5", md5);
        db.update("t_mipt_ad_material", values, selection.toString(), arg);
    }

    /**
     * Deletes the fallback rows of every space code first, so a null or empty list just clears
     * them. Each new row gets play level 5000, an unlimited play limit and empty schedule and
     * material ids. Start and end times of 0 do not matter, because queryFallbackMaterials does
     * not filter on time.
     */
    public void replaceFallbackMaterials(SQLiteDatabase db, List<MaterialBean> fallbacks) {
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("play_level").append("=?");
            db.delete("t_mipt_ad_material", selection.toString(), new String[]{String.valueOf(5000)});
            if (fallbacks == null || fallbacks.size() == 0) {
                return;
            }

            for (MaterialBean material : fallbacks) {
                ContentValues values = new ContentValues();
                values.put("material_id", "");
                values.put("width", material.getWidth());
                values.put("height", material.getHeight());
                values.put("download_url", material.getDownloadUrl());
                values.put("action", material.getAction());
                values.put("start_time", 0L);
                values.put("end_time", 0L);
                values.put("play_level", 5000);
                values.put("play_limit", Integer.MAX_VALUE);
                values.put("limit_state", 0);
                values.put("order_no", "");
                values.put("schedule_id", "");
                values.put("space_code", material.getSpaceCode());
                values.put("material_type", material.getMaterialType());
                values.put("play_count", 0);
                values.put("last_play_date", "");
                values.put("duration", material.getDuration());
                values.put("ad_type", "1");
                values.put("pro_code", "");
                values.put("city_code", "");
                values.put("monitor_url", "");
                values.put("ad_order", 0L);
                db.insert("t_mipt_ad_material", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IF EXISTS makes the call a no-op when the table is missing.
     */
    public void dropTable(SQLiteDatabase db) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("DROP TABLE IF EXISTS ").append("t_mipt_ad_material");
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives one entry per row: the local file path, or the download URL when no file is recorded
     * yet. download_url is NOT NULL, so no entry is null. Rows sharing a file or URL give
     * duplicates, and an empty table gives null, not an empty list.
     */
    public List<String> queryCachePaths(SQLiteDatabase db) {
        Cursor cursor = null;
        List<String> result = null;
        try {
            cursor = db.query("t_mipt_ad_material", new String[]{"file_path", "download_url"}, null, null,
                    null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            result = new ArrayList<String>();
            do {
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                if (filePath != null) {
                    result.add(filePath);
                } else {
                    String url = cursor.getString(cursor.getColumnIndex("download_url"));
                    result.add(url);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Works like queryMaterials for play level 1, but sorts by ad_order ASC unless the space code
     * is appScreenSaver. Rows last played on an earlier date, then those played fewer times that
     * day, come first.
     */
    public List<Ad> queryMaterialsLevel1(SQLiteDatabase db, ELimitLogic limitLogic, ESpacecodeLogic spacecodeLogic, AdQuery adQuery) {
        Cursor cursor = null;
        List<Ad> result = null;
        try {
            String sort = "ad_order ASC";
            if (TextUtils.equals(adQuery.getSpaceCode(), "appScreenSaver")) {
                sort = "schedule_id ASC";
            }

            StringBuilder selection = buildSelection(db, spacecodeLogic, adQuery);
            if (selection == null) {
                return null;
            }

            String[] selectionArgs = new String[]{String.valueOf(0),
                    String.valueOf(1),
                    adQuery.getSpaceCode(),
                    String.valueOf(adQuery.getCurrentTime()),
                    String.valueOf(adQuery.getCurrentTime()),
                    adQuery.getCurrentDate()};

            cursor = db.query("t_mipt_ad_material", null, selection.toString(), selectionArgs, null, null, sort);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            result = readAds(db, cursor, limitLogic, spacecodeLogic, adQuery);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Works like queryMaterialsLevel1, with play level 2 as the second selection argument.
     */
    public List<Ad> queryMaterialsLevel2(SQLiteDatabase db, ELimitLogic limitLogic, ESpacecodeLogic spacecodeLogic, AdQuery adQuery) {
        Cursor cursor = null;
        List<Ad> result = null;
        try {
            String sort = "ad_order ASC";
            if (TextUtils.equals(adQuery.getSpaceCode(), "appScreenSaver")) {
                sort = "schedule_id ASC";
            }

            StringBuilder selection = buildSelection(db, spacecodeLogic, adQuery);
            if (selection == null) {
                return null;
            }

            String[] selectionArgs = new String[]{
                    String.valueOf(0),
                    String.valueOf(2),
                    adQuery.getSpaceCode(),
                    String.valueOf(adQuery.getCurrentTime()),
                    String.valueOf(adQuery.getCurrentTime()),
                    adQuery.getCurrentDate()};

            cursor = db.query("t_mipt_ad_material", null, selection.toString(), selectionArgs, null, null, sort);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            result = readAds(db, cursor, limitLogic, spacecodeLogic, adQuery);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
