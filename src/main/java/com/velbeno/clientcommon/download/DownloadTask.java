/*
 * Runs on a DownloadExecutor thread and fetches taskId through DownloadManager's urlFactory,
 * streaming the body into destFile plus ".tmp". When the body is complete it renames that file to
 * destFile. Along the way it posts DownloadMessages to DownloadManager's handler: what 2 after
 * every chunk, 1 on success and 3 with the error on failure. The volatile stopped flag is set by
 * stop from another thread. It is checked before connecting, after each read and before reporting,
 * so a stopped task posts nothing more.
 */
package com.velbeno.clientcommon.download;

import android.os.Message;
import android.util.Log;

import com.velbeno.clientcommon.util.AppVersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url into a file, telling DownloadManager's handler of progress, success or failure.
 * The bytes go to a ".tmp" file first, which is renamed when complete.
 */
class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";

    final String taskId;
    final DownloadListener listener;
    final File destFile;
    volatile long progress;
    /**
     * Starts at -1 for unknown, and getContentLength also gives -1 when the reply has no length.
     */
    volatile long total = -1;
    private volatile boolean stopped;

    DownloadTask(String url, File destFile, DownloadListener listener) {
        this.taskId = url;
        this.destFile = destFile;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The temporary file sits beside the destination, so the final step is a rename within one
        // directory.
        File tempFile = new File(destFile.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            if (stopped) {
                return;
            }
            HttpURLConnection connection = DownloadManager.getInstance().urlFactory.open(new URL(taskId));
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 goes to the catch below as an IOException and is
                // reported as a failure.
                throw new IOException("HTTP " + status);
            }
            total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int len;
            // The flag is checked only after a read returns, so a stop waits out a blocked read
            // (up to the 15 s read timeout) and then drops that chunk unwritten.
            while ((len = in.read(buffer)) != -1 && !stopped) {
                out.write(buffer, 0, len);
                // One progress message per chunk; a 1 MB body read in full 8192-byte chunks posts
                // 128 of them, and shorter reads post more.
                progress += len;
                post(2, null);
            }
            // Closed before the rename so every written byte is in the file first.
            out.close();
            // A stop after the last read skips both branches: no success, no failure, and finally
            // deletes the file.
            if (!stopped && tempFile.renameTo(destFile)) {
                post(1, null);
            } else if (!stopped) {
                // Thrown so the catch reports a failed rename like any other failure.
                throw new IOException("can't rename " + tempFile);
            }
        } catch (IOException e) {
            if (!stopped) {
                Log.w(TAG, "download failed: " + taskId, e);
                post(3, e);
            }
        } finally {
            AppVersionUtil.closeQuietly(in);
            AppVersionUtil.closeQuietly(out);
            // After a successful rename the temp path no longer exists, so this does nothing;
            // otherwise it removes the partial file after a failure or stop.
            tempFile.delete();
        }
    }

    /**
     * Ends the download: a waiting task won't start, a running one stops at its next read and
     * reports nothing more.
     */
    void stop() {
        stopped = true;
    }

    private void post(int what, Exception error) {
        DownloadManager manager = DownloadManager.getInstance();
        // The DownloadMessage snapshots progress and total now, not when the handler reads it.
        Message msg = manager.handler.obtainMessage(what, new DownloadMessage(this, taskId, error));
        manager.handler.sendMessage(msg);
    }
}
