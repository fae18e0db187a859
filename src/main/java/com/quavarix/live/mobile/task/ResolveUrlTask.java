/*
 * Turns a raw play url into a playable one and hands it to the listener under the same key. Empty
 * urls are passed back at once on the caller's thread. Other urls are resolved by a low-priority
 * background task and delivered on the main thread.
 */
package com.quavarix.live.mobile.task;

import android.text.TextUtils;

import com.extremep2p.sdk.P2pManager;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.util.CrackLibsManager;

/**
 * resolve play url
 */
class ResolveUrlTask extends UrlTask {
    private static final String TAG = ResolveUrlTask.class.getSimpleName();

    @Override
    void init() {

    }

    @Override
    public void start(final String key, final String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            listener.onResolved(key, rawUrl);
        } else {
            ThreadPoolManager.getInstance().executeLowPriority(new BaseTask() {
                String id = key;
                String resolvedUrl;

                @Override
                public void doInBackground() {
                    if (rawUrl.startsWith("p2ptv://")) {
                        resolvedUrl = P2pManager.getInstance().getPlayUrl(rawUrl);
                    } else {
                        resolvedUrl = CrackLibsManager.getInstance().getPlayUrl(
                                App.getInstance().getApplicationContext(), rawUrl);
                    }
                }

                @Override
                protected void onFinished() {
                    // listener is read when the result arrives, so it must be set before start is
                    // called.
                    listener.onResolved(id, resolvedUrl);
                }
            });
        }
    }
}
