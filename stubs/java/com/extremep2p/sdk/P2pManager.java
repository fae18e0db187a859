/*
 * Stand-in for the extremep2p P2P stream engine, written for this project: a plain stand-in
 * that fetches nothing from peers. A source p2ptv://<host>/<path> is played from its origin,
 * http://<host>/<path>.
 */
package com.extremep2p.sdk;

import android.net.Uri;
import android.text.TextUtils;

public class P2pManager {
    private static P2pManager instance;

    public static synchronized P2pManager getInstance() {
        if (instance == null) {
            instance = new P2pManager();
        }
        return instance;
    }

    /**
     * Returns the URL to play for the P2P source, or null when the source names no host.
     */
    public String getPlayUrl(String source) {
        Uri uri = Uri.parse(source);
        if (TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return uri.buildUpon().scheme("http").build().toString();
    }
}
