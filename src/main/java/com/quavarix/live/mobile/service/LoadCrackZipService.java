/*
 * Fetches the URL-resolving libraries that util/CrackLibsManager would load: the live host lists
 * them (JarsoInfoRequest), each listed zip is downloaded and unpacked into the app's private
 * folder CrackLibsManager.LIBS_DIR, then the service stops itself. What those libraries hold is
 * outside code that can't be had, so CrackLibsManager stays a plain stand-in that loads none.
 */
package com.quavarix.live.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavarix.live.mobile.request.JarsoInfoRequest;
import com.quavarix.live.mobile.result.JarsoInfoResult;
import com.quavarix.live.mobile.util.CrackLibsManager;
import com.velbeno.clientcommon.download.DownloadListener;
import com.velbeno.clientcommon.download.DownloadManager;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.velbeno.clientcommon.task.TaskManager;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Serves as its own HttpCallback for the list request. All downloads report through the one
 * listener field, and pending counts them down to stopSelf.
 */
public class LoadCrackZipService extends Service implements HttpCallback {
    private static final String TAG = "LoadCrackZipService";

    /**
     * This is the id of the latest start, handed to stopSelf(int). A stop then ends the service
     * only if no later start has arrived since.
     */
    private int startId;
    /**
     * Listed libraries not yet downloaded and unpacked, or failed.
     */
    private int pending;

    /**
     * Asks the live host for the library list; the answer comes to onRequestSuccess.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Saved here so that every path that later stops the service uses the id of this start.
        this.startId = startId;
        JarsoInfoRequest request = new JarsoInfoRequest(this, new JarsoInfoResult(this));
        HttpClient.getInstance().execute(new HttpRequest(this, request, this, RequestIdGenerator.generate()));
        // START_NOT_STICKY: if the process is killed mid-work, the system doesn't restart the
        // service to redo it.
        return START_NOT_STICKY;
    }

    /**
     * Downloads each listed zip; with none listed the service stops at once.
     */
    @Override
    public void onRequestSuccess(int requestId, BaseResult result) {
        List<JarsoInfoResult.Library> libraries = ((JarsoInfoResult) result).getLibraries();
        // pending is set before the first download is queued, so each later libraryDone counts
        // down from the full size. For example, three listed libraries stop the service on the
        // third completion, whatever their order.
        pending = libraries.size();
        Log.i(TAG, "libraries to unpack: " + pending);
        // An empty list starts no download, so no callback would ever call libraryDone. The
        // service therefore stops here, and the loop below does nothing.
        if (pending == 0) {
            stopSelf(startId);
        }
        for (JarsoInfoResult.Library library : libraries) {
            // Every download shares the same listener. Libraries are told apart only by url in the
            // log, and the count doesn't care which one finished.
            DownloadManager.getInstance(this).download(library.getUrl(), listener);
        }
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult result) {
        Log.w(TAG, "no library list: " + result.getErrorMessage());
        // Without a list there is nothing to fetch, so a failed request also ends the service.
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service does its work only through onStartCommand.
        return null;
    }

    /**
     * One library is through, unpacked or failed; after the last the service stops.
     */
    private synchronized void libraryDone() {
        // Pre-decrement: the call that takes pending from 1 to 0 is the one that stops the
        // service. The method is synchronized because unpack tasks call it from TaskManager
        // threads alongside the download callbacks.
        if (--pending == 0) {
            stopSelf(startId);
        }
    }

    /**
     * Writes each file of the zip into dir, under its path in the zip.
     */
    private static void unzip(File zip, File dir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are taken as paths under dir, so an entry named "a/b.so" is written
                // to dir/a/b.so.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent folders are made even when the zip has no directory entry for them,
                // or when that entry comes after the file.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // in.read reads only the current entry and returns -1 at that entry's end, not
                    // at the end of the zip. getNextEntry then moves on.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Each output is closed even when a write fails, and the IOException still
                    // goes up to the caller.
                    AppVersionUtil.closeQuietly(out);
                }
            }
        } finally {
            AppVersionUtil.closeQuietly(in);
        }
    }

    /**
     * A downloaded zip is unpacked in the background and then deleted.
     */
    private final DownloadListener listener = new DownloadListener() {
        // Start, progress, waiting and resume leave the count alone. Only success, fail and stop
        // end a library.
        @Override
        public void onDownloadStart(String url) {
        }

        @Override
        public void onDownloadProgress(String url, long received, long total) {
        }

        @Override
        public void onDownloadSuccess(final String url, final File zip) {
            // Unpacking runs through TaskManager rather than in the download callback. The
            // generated id only tags the task.
            TaskManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getDir creates the private folder when it is missing. All libraries
                        // unpack into this one folder, so files with the same path in two zips
                        // replace each other.
                        unzip(zip, getDir(CrackLibsManager.LIBS_DIR, MODE_PRIVATE));
                        Log.i(TAG, "unpacked " + url);
                    } catch (IOException e) {
                        Log.w(TAG, "can't unpack " + url, e);
                    }
                    // The zip is deleted and the library counted as done whether unpacking worked
                    // or not. One bad zip therefore can't keep the service running.
                    zip.delete();
                    libraryDone();
                }
            }, RequestIdGenerator.generate());
        }

        @Override
        public void onDownloadWaiting(String url) {
        }

        @Override
        public void onDownloadFail(String url) {
            Log.w(TAG, "download failed: " + url);
            // A failed download also counts as done, so the count still reaches zero.
            libraryDone();
        }

        @Override
        public void onDownloadResume(String url) {
        }

        @Override
        public void onDownloadStop(String url) {
            // A stopped download counts as done as well; otherwise pending would never reach zero
            // and the service would stay up.
            libraryDone();
        }
    };
}
