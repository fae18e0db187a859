package com.velbeno.clientcommon.download;

import java.io.File;

/**
 * Answers of a download, on the main thread, keyed by the download's url.
 */
public interface DownloadListener {

    void onDownloadStart(String token);

    /**
     * received of total bytes are written; total is -1 when the server gives no length.
     */
    void onDownloadProgress(String token, long received, long total);

    /**
     * The whole file is in destFile.
     */
    void onDownloadSuccess(String token, File destFile);

    void onDownloadWaiting(String token);

    /**
     * The download broke off; the partial file is deleted.
     */
    void onDownloadFail(String token);

    default void onDownloadPause(String token) {
    }

    default void onDownloadCancel(String token) {
    }

    void onDownloadResume(String token);

    /**
     * DownloadManager.cancel stopped the download; the partial file is deleted.
     */
    void onDownloadStop(String token);
}
