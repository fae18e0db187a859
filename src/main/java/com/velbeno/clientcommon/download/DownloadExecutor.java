/*
 * Queues download tasks on a fixed-size thread pool. Removal doesn't pull a task from the pool's
 * queue; it flags the task, which then does nothing when it runs.
 */
package com.velbeno.clientcommon.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs at most maxTaskNum downloads at a time; the others wait in turn.
 */
class DownloadExecutor {
    private final ExecutorService executor;

    DownloadExecutor(int maxTaskNum) {
        // maxTaskNum must be positive; newFixedThreadPool rejects zero or less.
        executor = Executors.newFixedThreadPool(maxTaskNum);
    }

    void execute(DownloadTask task) {
        executor.execute(task);
    }

    /**
     * Stops the task whether it waits or runs.
     */
    void remove(DownloadTask task) {
        task.stop();
    }
}
