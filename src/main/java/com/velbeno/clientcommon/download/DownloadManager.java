/*
 * Runs file downloads on a DownloadExecutor created with a limit of 3 and reports each task's
 * lifecycle to its listener on the main thread. Tasks are keyed by taskId in two maps guarded by
 * lock: pending holds tasks handed to execute, and finished holds tasks that reported success.
 * Lifecycle events are Messages with numeric codes handled by CallbackHandler, which updates the
 * maps before it calls the listener. Call getInstance(Context) before download(), since download
 * needs the stored context to find the cache folder.
 */
package com.velbeno.clientcommon.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.util.ArrayMap;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import com.velbeno.clientcommon.cache.FileCacheUtils;
import com.velbeno.clientcommon.http.HttpSslFactory;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

import java.io.File;

public class DownloadManager {
    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock.
     */
    private static volatile DownloadManager instance = null;
    /**
     * Static, so getInstance(Context) can set it whether or not the instance exists yet;
     * download() passes it to FileCacheUtils.getCacheRoot.
     */
    private static Context context;

    private ArrayMap<String, DownloadTask> pendingTasks;

    private ArrayMap<String, DownloadTask> finishedTasks;

    /**
     * Guards both pendingTasks and finishedTasks; every read and write of the maps takes it.
     */
    protected Object lock = new Object();
    protected OkUrlFactory urlFactory;
    protected DownloadExecutor executor;
    final CallbackThread callbackThread;
    final Handler handler;


    private DownloadManager(int maxTaskNum)
    {
        callbackThread = new CallbackThread();
        callbackThread.start();
        // The handler runs on the main looper, so listener callbacks may touch views.
        handler = new CallbackHandler(Looper.getMainLooper());
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setHostnameVerifier(new BrowserCompatHostnameVerifier());
        try {
            okHttpClient.setSslSocketFactory(HttpSslFactory.createSslSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlFactory = new OkUrlFactory(okHttpClient);

        executor = new DownloadExecutor(maxTaskNum);

        pendingTasks = new ArrayMap<>();
        finishedTasks = new ArrayMap<>();
    }

    public static DownloadManager getInstance()
    {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // 3 is the limit passed to the executor.
                    instance = new DownloadManager(3);
                }
            }
        }

        return instance;
    }

    /**
     * The single instance; downloads go to the cache folder of this context's app.
     */
    public static DownloadManager getInstance(Context context)
    {
        // Storing the application context keeps the static field from holding an Activity; each
        // call overwrites it.
        DownloadManager.context = context.getApplicationContext();
        return getInstance();
    }

    /**
     * Fetches url into the cache folder, under the url's last path segment, telling listener
     * on the main thread. The url is the task's id.
     */
    public void download(String url, DownloadListener listener)
    {
        // For example, a url ending in /files/app.apk is saved as app.apk; a url with no path
        // segment falls back to a hashed name.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            name = FileCacheUtils.hashName(url);
        }
        execute(new DownloadTask(url, new File(FileCacheUtils.getCacheRoot(context), name), listener));
    }

    /**
     * Stops the download of url, if one is pending; its listener gets onDownloadStop.
     */
    public void cancel(String url)
    {
        // Only pending tasks are looked up, so a url that finished or was dropped is not
        // cancelled.
        DownloadTask task = getTask(url);
        if (task != null) {
            cancel(task);
        }
    }


    public DownloadTask getTask(String tag)
    {
        DownloadTask task = null;
        if (pendingTasks == null) {
            return null;
        }
        synchronized (lock) {
            task = pendingTasks.get(tag);
        }
        return task;
    }

    public void execute(DownloadTask task)
    {
        putPending(task); // add to task to the pending list
        // The start message is posted only while more than 3 tasks are pending; e.g. the fourth
        // task gets onDownloadStart from here, while the first three do not.
        if (pendingTasks != null && pendingTasks.size() > 3) {
            postStart(task);
        }
        // The task is registered before it reaches the executor, so it can be found and cancelled
        // as soon as it is queued.
        executor.execute(task); // hand the task to the executor
    }

    void postStart(DownloadTask task)
    {
        Message msg = handler.obtainMessage();
        msg.what = 8;
        msg.obj = new DownloadMessage(task, task.taskId, null);
        handler.sendMessage(msg);
    }


    /**
     * Returns -1 for a task that already reported success and 0 otherwise; a task that is not
     * pending still gets 0 and an onDownloadStop.
     */
    public int cancel(DownloadTask task)
    {
        boolean isFinished = false;
// check if the task has been finished ...
        synchronized (lock) {
            isFinished = finishedTasks.containsKey(task.taskId);
        }
        if (isFinished) {
            return -1;
        }

// remove from pending list and post message ...
        executor.remove(task);
        removeTask(task);
        postStop(task);

        return 0;
    }

    void postStop(DownloadTask task)
    {
        Message msg = handler.obtainMessage();
        msg.what = 7;
        msg.obj = new DownloadMessage(task, task.taskId, null);
        handler.sendMessage(msg);
    }


    /**
     * A second task with the same taskId replaces the first, and an earlier finished one of that
     * taskId is forgotten, so the new task can be cancelled.
     */
    void putPending(DownloadTask task)
    {
        if (pendingTasks != null) {
            synchronized (lock) {
                pendingTasks.put(task.taskId, task);
                finishedTasks.remove(task.taskId);
            }
        }
    }

    void putFinished(DownloadTask task)
    {
        if (finishedTasks != null) {
            synchronized (lock) {
                finishedTasks.put(task.taskId, task);
            }
        }
    }


//  remove from pending and finished list
    void removeTask(DownloadTask task)
    {
        if (pendingTasks != null) {
            synchronized (lock) {
                pendingTasks.remove(task.taskId);
            }
        }

        if (finishedTasks != null) {
            synchronized (lock) {
                finishedTasks.remove(task.taskId);
            }
        }
    }


    /**
     * A background-priority HandlerThread with a fixed name.
     */
    static class CallbackThread extends HandlerThread {
        public CallbackThread()
        {
            super("download-callbackThread", Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper)
        {
            super(looper);
        }

        /**
         * Codes: 8 start, 1 success, 2 progress, 3 error, 4 cancel, 5 pause, 6 resume, 7 stop.
         * Any other code is ignored.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8:
                    dispatchStart(msg);
                    break;

                case 1:
                    dispatchSuccess(msg);
                    break;

                case 2:
                    dispatchProgress(msg);
                    break;

                case 3:
                    dispatchError(msg);
                    break;

                case 4:
                    dispatchCancel(msg);
                    break;

                case 5:
                    dispatchPause(msg);
                    break;

                case 6:
                    dispatchResume(msg);
                    break;

                case 7:
                    dispatchStop(msg);
                    break;
            }
        }


        private void dispatchStart(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            // Every dispatch calls the task's listener without a null check, so each task needs a
            // listener.
            download.task.listener.onDownloadStart(download.taskId);
        }


        private void dispatchSuccess(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            // The task is recorded as finished before the listener runs, so cancelling it from
            // inside onDownloadSuccess returns -1.
            putFinished(download.task);
            download.task.listener.onDownloadSuccess(download.taskId, download.task.destFile);
        }


        private void dispatchProgress(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            // Progress and total come from the message, not from the task.
            download.task.listener.onDownloadProgress(download.taskId, //
                    download.getProgress(), download.getTotal());
        }

        private void dispatchError(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            // The task is dropped before the listener runs, so onDownloadFail can start the same
            // url again as a fresh task.
            removeTask(download.task);
            download.task.listener.onDownloadFail(download.taskId);
        }

        private void dispatchCancel(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            removeTask(download.task);
            download.task.listener.onDownloadCancel(download.taskId);
        }

        private void dispatchPause(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            // A paused task is dropped from both maps, so getTask returns null and cancel(url)
            // does nothing afterwards.
            removeTask(download.task);
            download.task.listener.onDownloadPause(download.taskId);
        }

        private void dispatchResume(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            // Resume also drops the task from both maps.
            removeTask(download.task);
            download.task.listener.onDownloadResume(download.taskId);
        }

        private void dispatchStop(Message msg)
        {
            DownloadMessage download = (DownloadMessage) msg.obj;
            // After cancel(task) the task is already gone, so this second removal changes nothing.
            removeTask(download.task);
            download.task.listener.onDownloadStop(download.taskId);
        }

    }
}
