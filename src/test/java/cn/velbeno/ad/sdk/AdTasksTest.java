/*
 * Drives the ad SDK's database and tasks directly on the test thread against StubServer, building
 * schedules and materials from JSON literals. setUp first drains whatever App queued at start. It
 * then rebinds the SDK's static context and its database singleton to this test's plain
 * Application. Assertions read the results back through the database's own queries or through raw
 * SQL on t_mipt_ad_material.
 */
package cn.velbeno.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.bean.AdQuery;
import cn.velbeno.ad.sdk.bean.AdSchedule;
import cn.velbeno.ad.sdk.bean.BaiduMaterial;
import cn.velbeno.ad.sdk.bean.MaterialBean;
import cn.velbeno.ad.sdk.bean.Media;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.AdFileCache;
import cn.velbeno.ad.sdk.manager.DateUtils;
import cn.velbeno.ad.sdk.task.AdFilterTask;
import cn.velbeno.ad.sdk.task.CacheCleanTask;
import cn.velbeno.ad.sdk.task.ReportPlayedListTask;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the SDK's background work rests on: the fallback pick, the play limits of the stored
 * schedules, the report queues' retry, the cache clean and the Baidu slot's cached file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTasksTest {
    /**
     * Material n downloads n.png from here, so ordering by download_url sorts materials by their
     * number while that number stays below 10.
     */
    private static final String FILES = "http://ad.adserver.example/files/icons/";

    private AdDatabase database;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        // Drained first, so queue work left over from App's start cannot run against the fresh
        // database instance created below.
        AdSdkTest.awaitQueue();
        // The SDK reads its context from this static field, so it is pointed at this test's
        // application before the database is rebuilt.
        AdSdk.context = RuntimeEnvironment.getApplication();
        AdSdkTest.resetAdDatabase();
        database = AdDatabase.getInstance();
    }

    private static <T> T json(String text, TypeToken<T> type) {
        // Single quotes become double quotes so literals need no escapes, which means no value may
        // itself contain a quote.
        return new Gson().fromJson(text.replace('\'', '"'), type.getType());
    }

    private static String material(String slot, int priority, int icon) {
        return "{'slot':'" + slot + "','spaceCode':'" + slot + "','priority':" + priority
                + ",'width':320,'height':180,'duration':5,'downloadUrl':'" + FILES + icon + ".png'}";
    }

    private List<String> rows(String sql) {
        return AdSdkTest.rows(database.getReadableDatabase(), sql);
    }

    private static AdQuery query(String space) {
        AdQuery query = new AdQuery();
        query.setSpaceCode(space);
        query.setCount(10);
        return query;
    }

    /**
     * A null list becomes an empty one, so "no ads" compares equal to an empty list instead of
     * failing on null.
     */
    private static List<String> scheduleIds(List<Ad> ads) {
        List<String> ids = new ArrayList<>();
        if (ads != null) {
            for (Ad ad : ads) {
                ids.add(ad.getScheduleId());
            }
        }
        return ids;
    }

    @Test
    public void fallbackPickKeepsTheTopPriorityOfEachAskedSlotGroup() {
        // An earlier appPause fallback (priority 9, icon 9) that the pick below must replace.
        database.saveFallbackMaterials(json("[" + material("appPause", 9, 9) + "]", new TypeToken<List<MaterialBean>>() {}));
        List<MaterialBean> materials = json("[" + material("appBoot", 1, 1) + "," + material("appMobileBoot", 3, 2) + ","
                + material("appPause", 2, 3) + "," + material("appPause", 2, 4) + ","
                + material("appScreenSaver", 1, 5) + "," + material("appScreenSaver", 5, 6) + ","
                + material("appScreenSaver", 5, 7) + "," + material("appVideoFront", 4, 8) + "]",
                new TypeToken<List<MaterialBean>>() {});

        // Tracing the list: the boot pair keeps appMobileBoot at 3 over appBoot at 1, so the
        // larger number wins. The appPause entries tie at 2 and the first, icon 3, is kept. The
        // screen saver keeps icons 6 and 7, tied at 5, and drops icon 5 at 1. appVideoFront is
        // dropped because it was not asked for.
        new AdFilterTask(Arrays.asList("appBoot", "appMobileBoot", "appPause", "appScreenSaver"), materials).run();

        // Boot spaces share one pick, pause keeps its first at the top priority, the screen saver
        // all of its top priority; the earlier fallback and the unasked space are gone.
        assertEquals(Arrays.asList("appMobileBoot|" + FILES + "2.png", "appPause|" + FILES + "3.png",
                        "appScreenSaver|" + FILES + "6.png", "appScreenSaver|" + FILES + "7.png"),
                rows("SELECT space_code, download_url FROM t_mipt_ad_material WHERE play_level=5000 ORDER BY download_url"));
        // Their files were cached, so the fallback query hands them out.
        assertEquals(2, database.getFallbackAds(query("appScreenSaver")).size());
        assertEquals(1, database.getFallbackAds(query("appMobileBoot")).size());

        // A url whose query holds a slash is cached as well.
        new AdFilterTask(Arrays.asList("appPause"), json("[" + material("appPause", 1, 1).replace(".png", ".png?from=/home")
                + "]", new TypeToken<List<MaterialBean>>() {})).run();
        // The query string puts a slash after the file name, and the single appPause ad shows its
        // file was still found in the cache.
        assertEquals(1, database.getFallbackAds(query("appPause")).size());
    }

    @Test
    public void storedSchedulesPlayWithinTheirDailyAndWindowLimits() {
        long now = System.currentTimeMillis();
        // One hour (3600000 ms) either side of now, used both for the schedules and for s2's
        // play-limit window.
        String window = "'startTime':" + (now - 3600000) + ",'endTime':" + (now + 3600000);
        // s1 has a daily limit of 2, s2 has none but a window total of 1, and s3 sits at play
        // level 1. Each material's only opening brace is replaced to add its materialId.
        List<AdSchedule> schedules = json("["
                + "{'scheduleId':'s1','spaceCode':'appPause','orderNo':'o1','playLevel':0,'playLimit':2,'monitorUrl':'',"
                + window + ",'materials':[" + material("appPause", 1, 1).replace("{", "{'materialId':'m1',") + "]},"
                + "{'scheduleId':'s2','spaceCode':'appPause','orderNo':'o2','playLevel':0,'playLimit':0,'monitorUrl':'',"
                + window + ",'playLimits':[{'limitTotalCount':1," + window + "}],'materials':["
                + material("appPause", 1, 2).replace("{", "{'materialId':'m2',") + "]},"
                + "{'scheduleId':'s3','spaceCode':'appPause','orderNo':'o3','playLevel':1,'playLimit':0,'monitorUrl':'',"
                + window + ",'materials':[" + material("appPause", 1, 3).replace("{", "{'materialId':'m3',") + "]}]",
                new TypeToken<List<AdSchedule>>() {});
        database.syncSchedules(schedules, "appPause", "110000", "110100", "127.0.0.1");
        for (AdSchedule schedule : schedules) {
            // Each schedule's material file is saved into the cache, since the queries below hand
            // out only materials whose files are cached.
            DateUtils.saveMaterials(AdSdk.context, schedule.getMaterials(), 0);
        }
        assertEquals(Arrays.asList("s1", "s2"), scheduleIds(database.getAdsLevel0(query("appPause"))));
        assertEquals(Arrays.asList("s3"), scheduleIds(database.getAdsLevel1(query("appPause"))));

        // s2's window allows one play.
        database.incrementPlayCount("s2", System.currentTimeMillis());
        List<Ad> ads = database.getAdsLevel0(query("appPause"));
        assertEquals(Arrays.asList("s1"), scheduleIds(ads));
        // s1 plays twice a day.
        database.recordPlay(ads.get(0));
        assertEquals(Arrays.asList("s1"), scheduleIds(database.getAdsLevel0(query("appPause"))));
        database.recordPlay(ads.get(0));
        assertEquals(new ArrayList<String>(), scheduleIds(database.getAdsLevel0(query("appPause"))));

        // s1 sent again with another material plays that one, counted afresh.
        List<AdSchedule> changed = json("[{'scheduleId':'s1','spaceCode':'appPause','orderNo':'o1','playLevel':0,'playLimit':2,"
                + "'monitorUrl':''," + window + ",'materials':[" + material("appPause", 1, 4).replace("{", "{'materialId':'m4',") + "]}]",
                new TypeToken<List<AdSchedule>>() {});
        // Sending the same id with a new material resets its count: s1 had reached 2 plays but is
        // offered again, now with m4.
        database.syncSchedules(changed, "appPause", "110000", "110100", "127.0.0.1");
        DateUtils.saveMaterials(AdSdk.context, changed.get(0).getMaterials(), 0);
        ads = database.getAdsLevel0(query("appPause"));
        assertEquals(Arrays.asList("s1"), scheduleIds(ads));
        assertEquals("m4", ads.get(0).getMaterialId());
    }

    @Test
    public void aBaiduSlotWhoseCachedFileNoLongerMatchesHasNoAd() throws Exception {
        String url = FILES + "1.png";
        // Stores one Baidu material under the slot id. The JSON carries no type, yet getAdBySlot
        // reports appScreenSaver.
        database.saveMaterial(json("{'adKey':'k1','searchKey':'s1','downloadUrl':'" + url + "','reportUrl':'','adSlotId':'6224202'}",
                new TypeToken<BaiduMaterial>() {}));
        // Mode 1 saves the file that getAdBySlot checks, the one at the mipt_ad_bd path
        // overwritten below.
        DateUtils.saveMaterials(AdSdk.context, json("[{'downloadUrl':'" + url + "'}]", new TypeToken<List<MaterialBean>>() {}), 1);
        assertEquals("appScreenSaver", database.getAdBySlot("6224202").getAdType());

        // Replaces the cached file with a 1 MB sparse file dated 1000 ms after the epoch, so it no
        // longer matches what was saved.
        sized(AdFileCache.getPath(AdSdk.context, "mipt_ad_bd", url), 1, 1000);
        assertNull(database.getAdBySlot("6224202"));
    }

    @Test
    public void queuedReportsStayUntilTheServerTakesThem() {
        Ad ad = new Ad();
        ad.setMaterialId("m1");
        ad.setScheduleId("s1");
        ad.setSpaceCode("appPause");
        ad.setOrderNo("o1");
        ad.setAdType("1");
        ad.setProCode("110000");
        ad.setCityCode("110100");
        // One row of each kind the report task sends: a played ad, a media record, two monitor
        // urls (one of them missing.png) and a click url.
        database.saveAd(ad);
        database.saveMedia("bd1", 1000L, "appScreenSaver", FILES + "1.png", "md5");
        database.saveAdRecord(FILES + "1.png", 1000L);
        database.saveAdRecord(FILES + "missing.png", 1000L);
        database.saveClickUrl("bd1", "appScreenSaver", FILES + "2.png", 1000L);

        String apiHost = ServerConfig.apiHost;
        String reportHost = ServerConfig.reportHost;
        // Both hosts get a "/down" suffix so the ad server's batches fail. The finally block
        // restores them, since these static fields outlive this test.
        ServerConfig.apiHost = apiHost + "/down";
        ServerConfig.reportHost = reportHost + "/down";
        try {
            new ReportPlayedListTask().run();
        } finally {
            ServerConfig.apiHost = apiHost;
            ServerConfig.reportHost = reportHost;
        }
        // The ad server failed: its batches stay; the monitor and click URLs that answered are gone.
        assertEquals(1, database.getSlots().size());
        assertEquals(1, database.getMediaRecords().size());
        List<Media> monitors = database.getAdRecords();
        assertEquals(1, monitors.size());
        assertEquals(FILES + "missing.png", monitors.get(0).getUrl());
        // An empty queue comes back as null, not as an empty list.
        assertNull(database.getSpaces());

        // With the hosts restored, the same task now empties the ad server's batches.
        new ReportPlayedListTask().run();
        assertNull(database.getSlots());
        assertNull(database.getMediaRecords());
        // missing.png is still queued after the second run, so a monitor url that never answers
        // keeps its record.
        assertEquals(1, database.getAdRecords().size());
    }

    @Test
    public void cacheCleanDropsUnusedFilesOldestFirstDownTo100Megabytes() throws Exception {
        String used = FILES + "1.png";
        // Puts 1.png in use through a fallback material, so its cached file must survive the
        // clean.
        database.saveFallbackMaterials(json("[" + material("appPause", 1, 1) + "]", new TypeToken<List<MaterialBean>>() {}));
        // Sizes and dates: the used file is 60 MB at 3000 ms, its temp file 1 MB at 1000, old 30
        // MB at 1000 and newer 30 MB at 2000, 121 MB in all.
        File usedFile = sized(AdFileCache.getPath(AdSdk.context, "mipt_ad", used), 60, 3000);
        File usedTemp = sized(AdFileCache.getTempPath(AdSdk.context, "mipt_ad", used), 1, 1000);
        File old = sized(usedFile.getParent() + "/old.png", 30, 1000);
        File newer = sized(usedFile.getParent() + "/newer.png", 30, 2000);
        long now = System.currentTimeMillis();
        // Dated 31 days back in milliseconds; the clean drops this media record and keeps
        // "recent".
        database.saveMedia("expired", now - 31 * 24 * 3600000L, "appScreenSaver", used, "md5");
        database.saveMedia("recent", now, "appScreenSaver", used, "md5");

        // Removing old, the oldest unused file, leaves 91 MB, under 100, so newer stays. The used
        // url's temp file stays too, though it is as old as old.
        new CacheCleanTask().run();

        assertTrue(usedFile.exists() && usedTemp.exists() && newer.exists());
        assertTrue(!old.exists());
        assertEquals(1, database.getMediaRecords().size());
        assertEquals("recent", database.getMediaRecords().get(0).getMediaId());
    }

    /** A sparse file of that many megabytes, last modified at that time. */
    private static File sized(String path, int megabytes, long modified) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // 1024L keeps megabytes * 1024 * 1024 in long arithmetic, which int would overflow from
        // 2048 MB.
        out.setLength(megabytes * 1024L * 1024L);
        out.close();
        // Set after the length change and the close, either of which could otherwise move the date
        // the clean sorts by.
        file.setLastModified(modified);
        return file;
    }
}
