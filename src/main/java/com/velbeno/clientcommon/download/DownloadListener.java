/*
 * Callbacks of a download, one method per event. Pause and cancel have empty defaults, so
 * implementers must write only the others.
 */
package com.velbeno.clientcommon.download;

import java.io.File;

/**
 * Answers of a download, on the main thread, keyed by the download's url.
 */
public interface DownloadListener {

    void onDownloadStart(String url);

    /**
     * received of total bytes are written; total is -1 when the server gives no length.
     */
    void onDownloadProgress(String url, long received, long total);

    /**
     * The whole file is in destFile.
     */
    void onDownloadSuccess(String url, File destFile);

    void onDownloadWaiting(String url);

    /**
     * The download broke off; the partial file is deleted.
     */
    void onDownloadFail(String url);

    default void onDownloadPause(String url) {
    }

    default void onDownloadCancel(String url) {
    }

    void onDownloadResume(String url);

    /**
     * DownloadManager.cancel stopped the download; the partial file is deleted.
     */
    void onDownloadStop(String url);
}
