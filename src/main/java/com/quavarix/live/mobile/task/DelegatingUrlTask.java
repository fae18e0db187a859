package com.quavarix.live.mobile.task;

/**
 * Passes the raw url on to the listener unchanged.
 */
public class DelegatingUrlTask extends UrlTask {
    @Override
    void init() {

    }

    @Override
    public void start(String key, String rawUrl) {
        // Calls back at once on the caller's thread, so the listener must be set first.
        listener.onResolved(key, rawUrl);
    }
}
