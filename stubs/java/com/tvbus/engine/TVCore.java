/*
 * Stand-in for the TVBus P2P stream engine, written for this project: a plain stand-in that
 * needs no setup and fetches nothing from peers. A source tvbus://<host>/<path> is played from
 * its origin, http://<host>/<path>: start() hands that URL back through onPrepared, or an error
 * through onStop when the source names no host. Events come on the main thread, after the call
 * that caused them has returned.
 */
package com.tvbus.engine;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class TVCore {
    private static TVCore instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TVListener listener;

    public static synchronized TVCore getInstance() {
        if (instance == null) {
            instance = new TVCore();
        }
        return instance;
    }

    /**
     * Takes the listener, which then hears that the engine is ready.
     */
    public void setTVListener(final TVListener tvListener) {
        listener = tvListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tvListener.onInited("{\"tvcore\":0}");
            }
        });
    }

    /**
     * Resolves the source to the URL of its stream.
     */
    public void start(String source) {
        final TVListener target = listener;
        Uri uri = Uri.parse(source == null ? "" : source);
        if (TextUtils.isEmpty(uri.getHost())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onStop("{\"errno\":-1}");
                }
            });
            return;
        }
        String playUrl = JSONObject.quote(uri.buildUpon().scheme("http").build().toString());
        final String json = "{\"hls\":" + playUrl + ",\"http\":" + playUrl + "}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onPrepared(json);
            }
        });
    }
}
