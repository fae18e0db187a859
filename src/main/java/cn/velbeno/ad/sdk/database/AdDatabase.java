/*
 * Wraps one SQLite database of ad data behind a lazily built singleton and forwards each read and
 * write to a per-table DAO. Every DAO receives the same handle, opened once in the constructor, so
 * all tables share one connection. onCreate builds the tables in a fixed DAO order, and onUpgrade
 * drops them all and rebuilds them, so any schema version change discards every stored row.
 * AdSdk.context must be set before the first getInstance call. Operations that span tables, such
 * as deleteExpired or the schedule sync and level queries, either call several DAOs here or pass
 * one DAO into another.
 */
package cn.velbeno.ad.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.bean.AdQuery;
import cn.velbeno.ad.sdk.bean.AdSchedule;
import cn.velbeno.ad.sdk.bean.AdSlot;
import cn.velbeno.ad.sdk.bean.AdSpace;
import cn.velbeno.ad.sdk.bean.BaiduMaterial;
import cn.velbeno.ad.sdk.bean.MaterialBean;
import cn.velbeno.ad.sdk.bean.Media;
import cn.velbeno.ad.sdk.bean.AdRecord;

import java.util.List;
import java.util.Locale;

public class AdDatabase extends SQLiteOpenHelper {

    /**
     * Shared helper; getInstance replaces it whenever its database handle is null.
     */
    private static AdDatabase instance = null;
    /**
     * Opened once in the constructor and reused by every method. It stays null if opening failed,
     * because the exception is only printed; getInstance then builds a new instance next time.
     */
    private SQLiteDatabase database;

    /**
     * The DAOs hold no handle from this class; each call below passes them the shared database as
     * an argument.
     */
    private MaterialDao materialDao = new MaterialDao();

    private AdPlayRecordDao adPlayRecordDao = new AdPlayRecordDao();

    private PlayRecordDao playRecordDao = new PlayRecordDao();
    private BaiduMaterialDao baiduMaterialDao = new BaiduMaterialDao();

    private AdSpaceDao adSpaceDao = new AdSpaceDao();

    private AdRecordDao adRecordDao = new AdRecordDao();

    private MediaDao mediaDao = new MediaDao();

    private PlayLimitDao playLimitDao = new PlayLimitDao();
    private ExtendDao extendDao = new ExtendDao();

    private AdDatabase(Context c) {
        // The null factory gives default cursors; raising the version number 18 makes
        // SQLiteOpenHelper call onUpgrade on the next open, which wipes every table.
        super(c, "db_mipt_ad", null, 18);
        try {
            // The first getWritableDatabase call runs onCreate or onUpgrade if needed, so the
            // tables exist once it returns.
            database = this.getWritableDatabase();
            // Sets the locale SQLite uses for localized text collation on this connection.
            database.setLocale(Locale.CHINA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily builds the single instance from AdSdk.context, so that context must be set before the
     * first call, and builds it again while opening fails. Synchronized so that concurrent first
     * calls cannot create two helpers.
     */
    public static synchronized AdDatabase getInstance() {
        if (instance == null || instance.database == null) {
            instance = new AdDatabase(AdSdk.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created one after another in the same order as in onUpgrade; the shown
        // createTable methods catch and print their own errors, so one failing CREATE does not
        // stop the rest.
        materialDao.createTable(db);
        adPlayRecordDao.createTable(db);
        playRecordDao.createTable(db);
        baiduMaterialDao.createTable(db);
        adSpaceDao.createTable(db);
        adRecordDao.createTable(db);
        mediaDao.createTable(db);
        playLimitDao.createTable(db);
        extendDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No per-version migration is done: any move to a higher version drops every table listed
        // below.
        if (oldVersion < newVersion) {
            materialDao.dropTable(db);
            adPlayRecordDao.dropTable(db);
            playRecordDao.dropTable(db);
            baiduMaterialDao.dropTable(db);
            adSpaceDao.dropTable(db);
            adRecordDao.dropTable(db);
            mediaDao.dropTable(db);
            playLimitDao.dropTable(db);
            extendDao.dropTable(db);

            // Re-creates the now empty schema with the same code a fresh install runs.
            onCreate(db);
        }
    }

    public Ad getAdBySlot(String slot) {
        // Yields the first material of this slot whose cached file exists and matches its stored
        // md5, or null.
        return baiduMaterialDao.queryMaterial(database, slot);
    }

    public List<Ad> getFallbackAds(AdQuery query) {
        return materialDao.queryFallbackMaterials(database, query);
    }

    /**
     * The same cutoff prunes four tables; fallback materials, extend ranges, play limits and
     * per-slot materials are not touched here.
     */
    public void deleteExpired(long time) {
        playRecordDao.deleteExpired(database, time);
        adSpaceDao.deleteExpired(database, time);
        adPlayRecordDao.deleteExpiredRecords(database, time);
        mediaDao.deleteExpired(database, time);
    }

    public void saveMaterial(BaiduMaterial material) {
        baiduMaterialDao.saveMaterial(database, material);
    }

    public void saveAd(Ad ad) {
        adPlayRecordDao.insertRecord(database, ad);
    }

    public void saveAdRecord(String url, long timestamp) {
        adRecordDao.saveAdRecord(database, url, timestamp);
    }

    public void saveAdRecord(String url, long timestamp, String fileName) {
        adRecordDao.saveAdRecord(database, url, timestamp, fileName);
    }

    public void saveMedia(String mediaId, long playTime, String spaceCode, String mediaUrl,
                          String mediaMd5) {
        mediaDao.saveMedia(database, mediaId, playTime, spaceCode, mediaUrl, mediaMd5);
    }

    public void deleteMedia(String url, String slotId, long expire) {
        playRecordDao.deleteMedia(database, url, slotId, expire);
    }

    /**
     * Removes a queued monitor URL once it was requested.
     */
    public void deleteAdRecord(String url, long time) {
        adRecordDao.deleteAdRecord(database, url, time);
    }

    /**
     * Removes a play record once it was reported.
     */
    public void deletePlayRecord(String materialId, String scheduleId, String spaceCode, long playTime) {
        adPlayRecordDao.deleteRecord(database, materialId, scheduleId, spaceCode, playTime);
    }

    public void saveFallbackMaterials(List<MaterialBean> materials) {
        materialDao.replaceFallbackMaterials(database, materials);
    }

    public void syncSchedules(List<AdSchedule> schedules, String spaceCode, String proCode,
                        String cityCode, String ip) {
        // MaterialDao receives the play-limit and extend DAOs so it can write their tables during
        // the same sync.
        materialDao.syncSchedules(database, playLimitDao, extendDao, schedules, spaceCode, proCode,
                cityCode, ip);
    }

    public boolean hasMaterial(String searchKey, String adKey) {
        return playRecordDao.hasMaterial(database, searchKey, adKey);
    }

    public int countValidMaterials(String slotId) {
        // Counts only files that exist and match their md5, and deletes mismatching files from
        // disk while counting.
        return baiduMaterialDao.countValidFiles(database, slotId);
    }

    public List<String> getMaterialPaths() {
        return materialDao.queryCachePaths(database);
    }

    public List<Ad> getAdsLevel0(AdQuery query) {
        // The level 0, 1 and 2 queries all hand MaterialDao the play-limit and extend DAOs so it
        // can consult those tables.
        return materialDao.queryMaterials(database, playLimitDao, extendDao, query);
    }

    public void recordPlay(Ad ad) {
        // A null ad is ignored instead of failing on its getters.
        if (ad != null) {
            materialDao.recordPlay(database, ad, ad.getMaterialId(), ad.getScheduleId(), ad.getSpaceCode());
        }
    }

    public void incrementPlayCount(String scheduleId, long time) {
        playLimitDao.incrementPlayCount(database, scheduleId, time);
    }

    /**
     * Records where the material of this download URL was cached, with its MD5.
     */
    public void updateFilePath(String downloadUrl, String filePath, String md5) {
        materialDao.updateFilePath(database, downloadUrl, filePath, md5);
    }

    public void updateBaiduFilePath(String downloadUrl, String filePath, String md5) {
        // Updates every per-slot material row that shares this download URL.
        baiduMaterialDao.updateFilePath(database, downloadUrl, filePath, md5);
    }

    public void saveClickUrl(String mediaId, String spaceCode, String clickUrl, long playTime) {
        adSpaceDao.saveSpace(database, mediaId, spaceCode, clickUrl, playTime);
    }

    public List<AdSlot> getSlots() {
        return adPlayRecordDao.queryRecords(database);
    }

    public List<Ad> getAdsLevel1(AdQuery query) {
        return materialDao.queryMaterialsLevel1(database, playLimitDao, extendDao, query);
    }

    public void deleteMediaRecord(String mediaId, long playTime) {
        mediaDao.deleteMedia(database, mediaId, playTime);
    }

    public void deleteMaterialByKey(String slotId, String adKey, String searchKey) {
        baiduMaterialDao.deleteByKeys(database, slotId, adKey, searchKey);
    }

    public List<String> getMaterialFilePaths() {
        // Rows without a cached file contribute their download URL instead, so the list can mix
        // paths and URLs; null when the table is empty.
        return baiduMaterialDao.getFilePaths(database);
    }

    public List<Ad> getAdsLevel2(AdQuery query) {
        return materialDao.queryMaterialsLevel2(database, playLimitDao, extendDao, query);
    }

    public void deleteClickUrl(String mediaId, String spaceCode, String clickUrl) {
        adSpaceDao.deleteAdSpace(database, mediaId, spaceCode, clickUrl);
    }

    public List<AdSpace> getSpaces() {
        return adSpaceDao.querySpaces(database);
    }

    public List<Media> getAdRecords() {
        return adRecordDao.queryRecords(database);
    }

    public List<AdRecord> getMediaRecords() {
        return mediaDao.queryMedia(database);
    }
}
