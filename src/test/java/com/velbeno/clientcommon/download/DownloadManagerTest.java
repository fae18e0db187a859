/*
 * Runs DownloadManager against a local HttpServer that serves a 100000-byte file whose bytes count
 * up modulo 256. /app.apk sends the file at once. /slow.apk sends the first 1000 bytes and then
 * blocks on the release latch, so a download can be caught part-way and cancelled. The listener
 * logs progress, success, fail and stop into events, which waitFor polls while idling the main
 * looper for callbacks posted to it. stopServer counts the latch down before stopping, so no
 * handler is left waiting.
 */
package com.velbeno.clientcommon.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.velbeno.clientcommon.cache.FileCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    /**
     * Static and filled in startServer, so every test refills it with the same values.
     */
    private static final byte[] APK = new byte[100000];

    private HttpServer server;
    private String base;
    /**
     * Volatile because the server thread waits on it while the test thread swaps in a new latch
     * for a second download.
     */
    private volatile CountDownLatch release = new CountDownLatch(1);
    private final List<String> events = new ArrayList<>();
    private File downloaded;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, APK.length);
                OutputStream out = exchange.getResponseBody();
                out.write(APK);
                out.close();
            }
        });
        // Sends a first part, then holds the rest until the test ends.
        server.createContext("/slow.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, APK.length);
                OutputStream out = exchange.getResponseBody();
                out.write(APK, 0, 1000);
                // The flush sends the first 1000 bytes at once, so the client reports progress
                // while the rest is held back.
                out.flush();
                try {
                    release.await();
                    out.write(APK, 1000, APK.length - 1000);
                    out.close();
                } catch (Exception e) {
                    exchange.close();
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Releases any handler still waiting, then stops the server with no delay.
        release.countDown();
        server.stop(0);
    }

    /** The upgrade download writes the whole file and reports progress up to its size. */
    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).download(base + "/app.apk", listener);
        waitFor("success");

        // The entry just before success is the final progress, whose received and total must both
        // equal the file size.
        assertEquals("progress " + APK.length + "/" + APK.length, events.get(events.size() - 2));
        assertArrayEquals(APK, Files.readAllBytes(downloaded.toPath()));
    }

    /** Cancel stops a running download: onDownloadStop, and no file is left. */
    @Test
    public void cancelStopsTheDownload() throws Exception {
        String url = base + "/slow.apk";
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).download(url, listener);
        waitFor("progress");
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).cancel(url);
        waitFor("stop");
        // The server is released only after the stop, so it tries to send the rest. The 300 ms
        // wait and the looper idle give any late callback time to land, so the checks would see
        // it.
        release.countDown();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals("stop", events.get(events.size() - 1));
        assertFalse(events.contains("success") || events.contains("fail"));
        // No file whose name contains slow.apk may remain in the cache root.
        assertFalse(Arrays.toString(new File(FileCacheUtils.getCacheRoot(RuntimeEnvironment.getApplication())).list())
                .contains("slow.apk"));
    }

    /**
     * A second download of a url that finished once can be cancelled too: it stops and reports
     * no success, so no installer follows.
     */
    @Test
    public void cancelStopsASecondDownloadOfTheSameUrl() throws Exception {
        String url = base + "/slow.apk";
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // Released up front so the first download of slow.apk runs to success.
        release.countDown();
        manager.download(url, listener);
        waitFor("success");

        events.clear();
        // A new latch holds the second download part-way, and the volatile field lets the server
        // thread see it.
        release = new CountDownLatch(1);
        manager.download(url, listener);
        waitFor("progress");
        manager.cancel(url);
        waitFor("stop");
        release.countDown();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals("stop", events.get(events.size() - 1));
        assertFalse(events.contains("success"));
    }

    private void waitFor(String event) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds. It matches on the joined text, so any
        // entry that contains the word, such as any progress line, meets it.
        for (int i = 0; i < 250 && !events.toString().contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.toString().contains(event));
    }

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadStart(String token) {
        }

        @Override
        public void onDownloadProgress(String token, long received, long total) {
            events.add("progress " + received + "/" + total);
        }

        @Override
        public void onDownloadSuccess(String token, File destFile) {
            // Keeps the destination file so the first test can read its bytes back.
            downloaded = destFile;
            events.add("success");
        }

        @Override
        public void onDownloadWaiting(String token) {
        }

        @Override
        public void onDownloadFail(String token) {
            events.add("fail");
        }

        @Override
        public void onDownloadResume(String token) {
        }

        @Override
        public void onDownloadStop(String token) {
            events.add("stop");
        }
    };
}
