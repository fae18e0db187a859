/*
 * Stores per-slot ad materials in one SQLite table and checks their downloaded files before
 * handing them out. saveMaterial inserts a row without any file data, and updateFilePath later
 * fills file_path and md5 for every row that shares a download URL. queryMaterial and
 * countValidFiles accept only rows whose file exists on disk and whose computed MD5 equals the
 * stored one, and they delete files that fail the hash check. getFilePaths lists cached paths,
 * falling back to download URLs, and deleteByKeys removes rows by slot and keys. Each method takes
 * the database handle from its caller.
 */
package cn.velbeno.ad.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.bean.BaiduMaterial;
import com.velbeno.clientcommon.util.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduMaterialDao extends BaseDao {

    /**
     * Walks every row of the slot and counts those whose file exists and hashes to the stored md5.
     * Rows without a path, with a missing file or with a null md5 are skipped, and a mismatching
     * file is deleted while its row stays. Example: three rows, one not yet downloaded, one intact
     * and one corrupted, give 1 and remove the corrupted file. No rows or any exception give 0.
     */
    public int countValidFiles(SQLiteDatabase db, String slotId) {
        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("ad_slotid").append("=?");
            // The slot id is bound to the placeholder rather than spliced into the SQL, and all
            // columns are read.
            cursor = db.query("t_mipt_ad_baidu_material", null, selection.toString(), new String[]{slotId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = 0;
                    do {
                        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                        if (filePath != null) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                                if (md5 == null) {
                                    Log.e("queryMaterials", "md5==null");
                                } else {
                                    // The whole file is hashed on every call, so the cost grows
                                    // with the size of the cached files.
                                    String fileMd5 = Md5Utils.getFileMd5(file);
                                    if (TextUtils.equals(fileMd5, md5)) {
                                        count++;
                                    } else {
                                        // Only the file is removed; file_path still names it, so
                                        // later checks stop at exists() for this row.
                                        file.delete();
                                        Log.e("queryMaterials", "md5 error");
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    return count;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Plain CREATE without IF NOT EXISTS; if the table already exists, the error is printed and
     * ignored.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            // file_path and md5 may be null because saveMaterial leaves file_path unset and
            // updateFilePath fills both later.
            String create = "CREATE TABLE t_mipt_ad_baidu_material(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ad_key TEXT NOT NULL," +
                    "search_key TEXT NOT NULL," +
                    "width INTEGER NOT NULL," +
                    "height INTEGER NOT NULL," +
                    "duration INTEGER NOT NULL," +
                    "download_url TEXT NOT NULL," +
                    "md5 TEXT," +
                    "file_path TEXT," +
                    "monitor_url TEXT," +
                    "report_url TEXT NOT NULL," +
                    "action TEXT," +
                    "material_type INTEGER NOT NULL," +
                    "ad_slotid TEXT NOT NULL," +
                    "arg1 TEXT," +
                    "arg2 TEXT," +
                    "arg3 TEXT" +
                    ")";
            db.execSQL(create);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inserts a new row, so saving the same material twice gives two rows. A null value
     * for a NOT NULL column makes insert return -1 instead of throwing.
     */
    public void saveMaterial(SQLiteDatabase db, BaiduMaterial material) {// 插入数据的方法
        ContentValues cv = new ContentValues();
        cv.put("ad_key", material.getAdKey());
        cv.put("search_key", material.getSearchKey());
        cv.put("width", material.getWidth());
        cv.put("height", material.getHeight());
        cv.put("download_url", material.getDownloadUrl());
        cv.put("md5", material.getMd5());
        cv.put("duration", material.getDuration());
        cv.put("monitor_url", material.getMonitorUrl());
        cv.put("report_url", material.getReportUrl());
        cv.put("action", material.getAction());
        cv.put("material_type", material.getMaterialType());
        cv.put("ad_slotid", material.getAdSlotId());
        // ad_key serves as the null-column hack, which matters only when cv is empty.
        db.insert("t_mipt_ad_baidu_material", "ad_key", cv);
    }

    /**
     * All three keys must match, so rows with the same keys in other slots stay; files on disk are
     * left as they are.
     */
    public void deleteByKeys(SQLiteDatabase db, String slotId, String adKey, String searchKey) {
        StringBuilder where = new StringBuilder();
        where.append("ad_slotid").append("=? AND ")
                .append("ad_key").append("=? AND ")
                .append("search_key").append("=?");
        db.delete("t_mipt_ad_baidu_material", where.toString(), new String[]{slotId, adKey, searchKey});
    }

    /**
     * Returns the first row in query order that passes the file and md5 checks, filled into an Ad
     * with source 1. Earlier rows that fail are skipped, and their mismatching files are deleted
     * along the way.
     */
    public Ad queryMaterial(SQLiteDatabase db, String slotId) {
        Cursor cursor = null;
        Ad ad = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("ad_slotid").append("=?");
            cursor = db.query("t_mipt_ad_baidu_material", null, selection.toString(), new String[]{slotId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                        if (filePath != null) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                // The Ad is created as soon as a file exists, before the md5
                                // check, but is returned only once a row passes it. Null comes
                                // back when no row passes, no row matched, or the query failed.
                                ad = new Ad();
                                ad.setSource(1);
                                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                                if (md5 == null) {
                                    Log.e("queryMaterials", "md5==null");
                                } else {
                                    String fileMd5 = Md5Utils.getFileMd5(file);
                                    if (TextUtils.equals(fileMd5, md5)) {
                                        // the boot and screensaver slots get their own ad type
                                        if (slotId.equals("JiODXBvIO")) {
                                            // AdSdk.isMobileBoot chooses between the two boot ad
                                            // types.
                                            if (AdSdk.isMobileBoot) {
                                                ad.setAdType("appMobileBoot");
                                            } else {
                                                ad.setAdType("appBoot");
                                            }
                                        } else if (slotId.equals("6224202")) {
                                            ad.setAdType("appScreenSaver");
                                        }
                                        ad.setFilePath(filePath);
                                        ad.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                                        ad.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                                        ad.setAdKey(cursor.getString(cursor.getColumnIndex("ad_key")));
                                        ad.setMaterialType(cursor.getInt(cursor.getColumnIndex("material_type")));
                                        ad.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                                        ad.setAction(cursor.getString(cursor.getColumnIndex("action")));
                                        ad.setMonitorUrl(cursor.getString(cursor.getColumnIndex("monitor_url")));
                                        ad.setReportUrl(cursor.getString(cursor.getColumnIndex("report_url")));
                                        ad.setSearchKey(cursor.getString(cursor.getColumnIndex("search_key")));
                                        ad.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                                        // Returning inside try still runs the finally block, so
                                        // the cursor is closed.
                                        return ad;
                                    } else {
                                        file.delete();
                                        Log.e("queryMaterials", "md5 error");
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    // Reached only when every row of the slot failed the checks.
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void dropTable(SQLiteDatabase db) {
        try {
            // IF EXISTS makes this a no-op when the table was never created.
            db.execSQL("DROP TABLE IF EXISTS t_mipt_ad_baidu_material");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row with this download URL is updated, so one download serves all slots and keys that
     * share it.
     */
    public void updateFilePath(SQLiteDatabase db, String downloadUrl, String filePath, String md5) {
        StringBuilder where = new StringBuilder();
        where.append("download_url").append("=?");
        ContentValues cv = new ContentValues();
        cv.put("file_path", filePath);
        cv.put("md5", md5);
        db.update("t_mipt_ad_baidu_material", cv, where.toString(), new String[]{downloadUrl});
    }

    /**
     * Reads only the two columns needed; gives null, not an empty list, when the table is empty or
     * the query throws.
     */
    public List<String> getFilePaths(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("t_mipt_ad_baidu_material", new String[]{"file_path", "download_url"},
                    null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    List<String> paths = new ArrayList<>();
                    do {
                        String path = cursor.getString(cursor.getColumnIndex("file_path"));
                        if (path != null) {
                            paths.add(path);
                        } else {
                            // A row whose file is not yet recorded contributes its download URL
                            // instead, so each row adds exactly one entry.
                            String download = cursor.getString(cursor.getColumnIndex("download_url"));
                            paths.add(download);
                        }
                    } while (cursor.moveToNext());
                    return paths;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
