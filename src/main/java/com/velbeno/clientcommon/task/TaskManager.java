/*
 * Runs Runnables on a shared cached thread pool and keeps the latest future for each int id in a
 * map guarded by its own lock, so that cancel can find it. Each future removes its own entry when
 * it ends, whether it finishes, fails or is cancelled.
 */
package com.velbeno.clientcommon.task;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs background tasks under an id, so that a task not yet finished can be cancelled by it.
 */
public class TaskManager {
    private static TaskManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SparseArray<FutureTask<Void>> tasks = new SparseArray<>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Runs task on a pool thread; a later task under the same id takes over the id.
     */
    public void execute(Runnable task, final int taskId) {
        FutureTask<Void> future = new FutureTask<Void>(task, null) {
            @Override
            protected void done() {
                synchronized (tasks) {
                    // The identity check stops an older task that ends late from removing a newer
                    // task's entry. After execute(a, 7) and then execute(b, 7), a finishing leaves
                    // b mapped under 7.
                    if (tasks.get(taskId) == this) {
                        tasks.remove(taskId);
                    }
                }
            }
        };
        synchronized (tasks) {
            // The future is registered before it is submitted, so the done() of a fast task cannot
            // run ahead of the put and leave a stale entry behind.
            tasks.put(taskId, future);
        }
        executor.execute(future);
    }

    /**
     * Drops the task if it has not started and interrupts it if it runs; an unknown id does
     * nothing.
     */
    public void cancel(int taskId) {
        FutureTask<Void> future;
        synchronized (tasks) {
            future = tasks.get(taskId);
            tasks.remove(taskId);
        }
        if (future != null) {
            future.cancel(true);
        }
    }
}
