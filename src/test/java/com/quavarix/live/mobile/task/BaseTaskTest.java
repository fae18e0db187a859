/*
 * Checks the task classes' threading and url resolution. BaseTask work runs on ThreadPoolManager's
 * pool while onFinished runs on the main looper. ResolveUrlTask resolves several keyed urls at
 * once, and TvBusProcessor reports a source with a null url when the TVBus engine cannot play it.
 * The last two tests share the resolved list and recorder, each on a fresh instance because JUnit
 * creates one per test. The TVBus test swaps the engine's listener field by reflection and
 * restores it in finally.
 */
package com.quavarix.live.mobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTaskTest {

    /** A task runs its work on the pool, then reports on the main thread. */
    @Test
    public void workRunsOnThePoolAndFinishesOnTheMainThread() throws Exception {
        // Index 0 holds the worker thread and index 1 the thread onFinished ran on; an array lets
        // the anonymous class write them.
        final Thread[] threads = new Thread[2];
        final CountDownLatch worked = new CountDownLatch(1);
        ThreadPoolManager.getInstance().execute(new BaseTask() {
            @Override
            public void doInBackground() {
                threads[0] = Thread.currentThread();
                worked.countDown();
            }

            @Override
            protected void onFinished() {
                threads[1] = Thread.currentThread();
            }
        });
        // The latch proves doInBackground ran within five seconds. onFinished is then driven by
        // idling the main looper for up to one second.
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && threads[1] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // assertNotSame compares identity, so the worker must be a different Thread object from
        // the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertEquals(Looper.getMainLooper().getThread(), threads[1]);
    }

    private final List<String> resolved = new ArrayList<>();

    /**
     * Records only onResolved, as key plus url, so a null url shows up as the text "null".
     */
    private final UrlTask.UrlCallback recorder = new UrlTask.UrlCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResolved(String key, String url) {
            resolved.add(key + " " + url);
        }

        @Override
        public void onResolvedWithExtra(String type, String key, String extra) {
        }
    };

    /** Two sources resolved at once on the pool: each key comes back with its own url. */
    @Test
    public void resolvedUrlsKeepTheirKeys() throws Exception {
        ResolveUrlTask task = new ResolveUrlTask();
        task.setListener(recorder);
        task.start("a", "p2ptv://live.streamapp.example/files/stream/1.ts");
        task.start("b", "p2ptv://live.streamapp.example/files/stream/2.ts");
        // Up to 50 passes of 100 ms. The two keys may finish in either order, so the check uses
        // contains instead of positions.
        for (int i = 0; i < 50 && resolved.size() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(resolved.toString(), resolved.contains("a http://live.streamapp.example/files/stream/1.ts")
                && resolved.contains("b http://live.streamapp.example/files/stream/2.ts"));
    }

    /** The TVBus engine fails to start, or names no stream: the source is reported without a url at once. */
    @Test
    public void tvBusReportsNoUrlWhenItCannotPlay() {
        TVCore engine = TVCore.getInstance();
        // Saved before TvBusProcessor is built, because building it replaces the engine's listener
        // field, as the second read of that field shows.
        TVListener loaderListener = ReflectionHelpers.getField(engine, "listener");
        try {
            TvBusProcessor processor = new TvBusProcessor();
            processor.setListener(recorder);
            TVListener events = ReflectionHelpers.getField(engine, "listener");
            // Marks the engine as started. start then reports key "1" with a null url at once, on
            // this thread, with no looper idle.
            events.onInited("{\"tvcore\":1}");
            processor.start("1", "tvbus://live.streamapp.example/files/stream/1.ts");
            assertEquals("[1 null]", resolved.toString());

            // A prepared message with no stream adds a second null url for key "1".
            events.onPrepared("{}");
            assertEquals("[1 null, 1 null]", resolved.toString());
        } finally {
            // The loader's own processor hears the engine again.
            ReflectionHelpers.setField(engine, "listener", loaderListener);
        }
    }
}
