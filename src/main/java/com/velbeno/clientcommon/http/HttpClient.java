/*
 * Singleton that runs wrapped HttpRequests on TaskManager threads under their request id and posts
 * every callback to the main looper. The requests map holds each request from execute until its
 * result is delivered or it is cancelled. cancel takes the request from that map, sets its
 * cancelled flag, passes the id to TaskManager and posts onRequestCancel. The flag is checked
 * inside the posted runnables on the main thread, so even a result already queued when cancel runs
 * is dropped.
 */
package com.velbeno.clientcommon.http;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.velbeno.clientcommon.task.TaskManager;

/**
 * Runs wrapped requests (new HttpRequest(context, request, callback, id)) in the background and
 * answers their callbacks on the main thread.
 */
public class HttpClient {
    private static HttpClient instance;

    /**
     * Tied to the main looper, so every callback runs on the main thread whichever thread called
     * execute.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requests that can still be cancelled, by id.
     */
    private final SparseArray<HttpRequest> requests = new SparseArray<>();

    /**
     * Synchronized so two first calls at once still create one instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Starts the request in the background. Its callback gets onRequestStart, then
     * onRequestSuccess or onRequestFailure, unless it is cancelled first.
     */
    public void execute(final HttpRequest httpRequest) {
        final int requestId = httpRequest.getRequestId();
        synchronized (requests) {
            // A second execute with an id still in use replaces the first in the map, and the
            // first can then no longer be cancelled.
            requests.put(requestId, httpRequest);
        }
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Posted from the worker before execute starts, so it is queued ahead of the
                // result and reaches the callback first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!httpRequest.cancelled) {
                            httpRequest.getCallback().onRequestStart(requestId);
                        }
                    }
                });
                // Runs the request on this worker thread and blocks it until the reply is handled
                // or the call fails.
                final boolean success = httpRequest.execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (httpRequest.cancelled) {
                            return;
                        }
                        synchronized (requests) {
                            // Removes only this very request, so one that finishes late can't drop
                            // a newer request that reused its id.
                            if (requests.get(requestId) == httpRequest) {
                                requests.remove(requestId);
                            }
                        }
                        if (success) {
                            httpRequest.getCallback().onRequestSuccess(requestId, httpRequest.getResult());
                        } else {
                            httpRequest.getCallback().onRequestFailure(requestId, httpRequest.getResult());
                        }
                    }
                });
            }
        }, requestId);
    }

    /**
     * Stops a request that has not answered yet and answers onRequestCancel instead; an unknown
     * or finished id does nothing.
     */
    public void cancel(final int requestId) {
        final HttpRequest httpRequest;
        synchronized (requests) {
            httpRequest = requests.get(requestId);
            // Taken out under the lock, so a second cancel of the same id finds nothing and
            // returns.
            requests.remove(requestId);
        }
        if (httpRequest == null) {
            return;
        }
        // The worker may still be inside execute; the flag makes its posted outcome and start
        // answer be dropped on the main thread.
        httpRequest.cancelled = true;
        // The id is the one execute gave TaskManager with the task.
        TaskManager.getInstance().cancel(requestId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so onRequestCancel reaches the callback on the main thread even when
                // cancel is called from another thread.
                httpRequest.getCallback().onRequestCancel(requestId);
            }
        });
    }

    /**
     * Forgets the id: the request still runs and answers, but cancel no longer reaches it.
     */
    public void removeRequest(int requestId) {
        synchronized (requests) {
            requests.remove(requestId);
        }
    }
}
