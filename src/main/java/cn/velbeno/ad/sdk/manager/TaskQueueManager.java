/*
 * Runs Runnables on background queues, one per type. getTaskQueue finds or creates the TaskQueue
 * for a type in the singleton's map. enqueue adds a task and starts a worker thread if none is
 * running. The worker runs tasks one at a time in order, and once idle it removes its queue from
 * the map. As a result, queues and threads exist only while there is work.
 */
package cn.velbeno.ad.sdk.manager;

import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskQueueManager {
    /**
     * Keyed by queue type, and every access synchronizes on this map.
     */
    private SparseArray<TaskQueue> queues;

    private TaskQueueManager() {
        if (queues == null) {
            queues = new SparseArray<>();
        }
    }

    /**
     * 按照类型返回task队列
     */
    public static TaskQueue getTaskQueue(int queueType) {
        TaskQueueManager instance = TaskQueueManager.getInstance();
        // Locking the map makes get-or-create atomic against removeTaskQueue, so two callers
        // asking for the same type at once share one queue.
        synchronized (instance.queues) {
            TaskQueue tq = instance.queues.get(queueType);
            if (tq == null) {
                tq = new TaskQueue(queueType);
                instance.queues.put(queueType, tq);
            }
            return tq;
        }
    }

    /**
     * 获取单例
     */
    private static volatile TaskQueueManager instance;
    /**
     * Uses double-checked locking, and the volatile field keeps other threads from seeing a
     * half-built manager.
     */
    public static TaskQueueManager getInstance() {
        if (instance == null) {
            synchronized (TaskQueueManager.class){
                if(instance == null) instance = new TaskQueueManager();
            }
        }
        return instance;
    }

    /**
     * 把对应的消息队列从队列集合中移除
     */
    public void removeTaskQueue(int queueType) {
        synchronized (queues) {
            TaskQueue queue = queues.get(queueType);
            if (queue != null) {
                // Clearing drops the pending tasks the worker has not yet taken; a task that is
                // already running finishes.
                queue.clear();
                queues.remove(queueType);
            }
        }
    }

    /***
     * 某一类广告位请求任务队列
     */
    public static class TaskQueue {
        private BlockingQueue<Runnable> tasks;
        private Thread worker;
        /**
         * Set true when a worker is created, and set back to false only inside the worker's exit
         * block, under lock.
         */
        private boolean running = false;
        private int key;

        private final Object lock = new Object();

        private TaskQueue(int tag) {
            this.key = tag;
            tasks = new LinkedBlockingQueue<>();
        }

        public void clear() {
            tasks.clear();
        }

        public void enqueue(Runnable runnable) {
            synchronized (lock) {
                tasks.add(runnable);
                // start does nothing while a worker is running, so only the first task after an
                // idle period costs a new thread.
                start();
            }
        }

        public void start() {
            synchronized (lock) {
                if (!running) {
                    running = true;
                    worker = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Runnable r;
                                // The worker stops after 200 ms with no task. An exception from
                                // any task also ends the loop; tasks still waiting then go to a
                                // new worker.
                                while (running && (r = tasks.poll(200, TimeUnit.MILLISECONDS)) != null) {
                                    // The log line tags each task with its class name followed
                                    // directly by the queue key.
                                    Log.i("TaskHelper", "run task name:" + r.getClass().getName()+key);
                                    r.run();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Under the lock that enqueue takes: a task that came in after the
                            // last poll gets a new worker; else the empty queue is removed from
                            // the manager, and the next getTaskQueue call builds a new one.
                            synchronized (lock) {
                                running = false;
                                if (!tasks.isEmpty()) {
                                    start();
                                } else {
                                    TaskQueueManager.getInstance().removeTaskQueue(key);
                                }
                            }
                        }
                    };
                    worker.setPriority(Thread.MAX_PRIORITY);
                    worker.start();
                }
            }
        }
    }

}
