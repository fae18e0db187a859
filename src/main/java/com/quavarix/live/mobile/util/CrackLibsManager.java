package com.quavarix.live.mobile.util;

import android.content.Context;

/**
 * Resolves the play url of a source that needs resolving (type above 1000) and is no P2P source.
 * The resolving libraries that LoadCrackZipService unpacks can't be had, so a url is played as it
 * is given.
 */
public class CrackLibsManager {
    private static CrackLibsManager instance;

    public static synchronized CrackLibsManager getInstance() {
        if (instance == null) {
            instance = new CrackLibsManager();
        }
        return instance;
    }

    public String getPlayUrl(Context context, String url) {
        return url;
    }
}
