/*
 * Snapshots the task's progress and total when it is built. A message read later on the main
 * thread therefore shows the values from when it was posted, even though the task keeps counting.
 */
package com.velbeno.clientcommon.download;

/**
 * What a download tells the main thread: the task, and its progress when the message was made.
 */
class DownloadMessage {
    final DownloadTask task;
    final String taskId;
    final Exception error;
    private final long progress;
    private final long total;

    DownloadMessage(DownloadTask task, String taskId, Exception error) {
        this.task = task;
        this.taskId = taskId;
        this.error = error;
        this.progress = task.progress;
        this.total = task.total;
    }

    long getProgress() {
        return progress;
    }

    long getTotal() {
        return total;
    }
}
