/*
 * Checks the rows that the ad SDK's start-up work leaves behind once its task queue drains. It
 * then runs UpdateScheduleTask directly on the test thread to see how a narrower answer and a
 * failing server change those rows. The database reset, queue wait and row dump helpers are shared
 * with AdTasksTest.
 */
package cn.velbeno.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.QueueType;
import cn.velbeno.ad.sdk.manager.TaskQueueManager;
import cn.velbeno.ad.sdk.task.UpdateScheduleTask;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.quavarix.live.stub.StubServer;
import com.velbeno.clientcommon.util.Md5Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The ad SDK's background work as App starts it (AdSdk.init) against the ad server's stand-in:
 * schedules and their materials into the ad database and the file cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * Before App starts: the stand-in listens, and the ad database opens afresh for this test's
     * app (AdDatabase keeps one instance per process, and Robolectric makes an app per test).
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureStarted();
        resetAdDatabase();
    }

    static void resetAdDatabase() throws Exception {
        Field instance = AdDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static field makes the next getInstance build a fresh database
        // bound to the current test's context.
        instance.set(null, null);
    }

    /** Waits until the SDK's queue has run everything enqueued so far. */
    static void awaitQueue() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The marker counts down only when the queue reaches it, after the tasks enqueued before
        // it. The 60-second cap fails the test instead of letting it hang.
        TaskQueueManager.getTaskQueue(QueueType.DEFAULT).enqueue(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Columns are joined with "|" in select order, and a NULL column prints as "null".
                row.append(i > 0 ? "|" : "").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    private static List<String> scheduleIds(SQLiteDatabase db) {
        // Leaves out the play_level 5000 rows, which the next assertion reads on their own.
        return rows(db, "SELECT schedule_id FROM t_mipt_ad_material WHERE play_level<>5000 ORDER BY schedule_id");
    }

    @Test
    public void appStartStoresTheAnsweredSchedulesAndAnUpdateReplacesThem() throws Exception {
        // Nothing is started here; the work awaited is what App queued when Robolectric created it
        // for this test.
        awaitQueue();
        SQLiteDatabase db = AdDatabase.getInstance().getReadableDatabase();
        assertEquals(Arrays.asList("101", "102", "103"), scheduleIds(db));
        assertEquals(Arrays.asList("appBoot"), rows(db, "SELECT space_code FROM t_mipt_ad_material WHERE play_level=5000"));
        // Every row points at its material's file in the cache (all of the stand-in's share one).
        List<String> cached = rows(db, "SELECT file_path, md5 FROM t_mipt_ad_material");
        // Four rows: the three schedules plus the single appBoot row at play_level 5000.
        assertEquals(4, cached.size());
        String cacheDir = new File(AdSdk.context.getExternalCacheDir(), "mipt_ad").getPath();
        for (String row : cached) {
            // split takes a regex, so the bar is escaped; an unescaped bar would split between
            // every character.
            String[] parts = row.split("\\|");
            File file = new File(parts[0]);
            assertEquals(cacheDir, file.getParent());
            assertEquals(parts[1], Md5Utils.getFileMd5(file));
        }

        // An answer without appBoot (not asked for) drops its schedule.
        new UpdateScheduleTask(Arrays.asList("appMobileBoot", "appPause")).run();
        // The task ran on the test thread, so its changes are visible here without waiting on the
        // queue.
        assertEquals(Arrays.asList("102", "103"), scheduleIds(db));

        // A failing ad server changes nothing.
        List<String> before = rows(db, "SELECT * FROM t_mipt_ad_material ORDER BY _id");
        String host = ServerConfig.apiHost;
        // Every request now goes under a "/down" path, which the test expects StubServer to fail.
        // The finally block restores the static host for the steps and tests that follow.
        ServerConfig.apiHost = host + "/down";
        try {
            new UpdateScheduleTask(Arrays.asList("appBoot", "appMobileBoot", "appPause")).run();
        } finally {
            ServerConfig.apiHost = host;
        }
        // Whole rows are compared, _id included, so even a delete followed by a re-insert of the
        // same data would show up.
        assertEquals(before, rows(db, "SELECT * FROM t_mipt_ad_material ORDER BY _id"));
    }
}
