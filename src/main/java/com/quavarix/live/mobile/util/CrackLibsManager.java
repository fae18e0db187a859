/*
 * A lazily created singleton whose getPlayUrl returns the url it is given, unchanged. LIBS_DIR is
 * the folder name that LoadCrackZipService passes to Context.getDir when it unpacks.
 */
package com.quavarix.live.mobile.util;

import android.content.Context;

/**
 * Resolves the play url of a source that needs resolving (type above 1000) and is no P2P source.
 * LoadCrackZipService unpacks the resolving libraries that the live host lists into LIBS_DIR, but
 * what they hold is outside code that can't be had: none is loaded, and a url is played as it is
 * given.
 */
public class CrackLibsManager {
    /**
     * The app's private folder (Context.getDir) that holds the unpacked libraries.
     */
    public static final String LIBS_DIR = "crack_libs";

    private static CrackLibsManager instance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CrackLibsManager getInstance() {
        if (instance == null) {
            instance = new CrackLibsManager();
        }
        return instance;
    }

    /**
     * context is not used here, and a null url comes back as null.
     */
    public String getPlayUrl(Context context, String url) {
        return url;
    }
}
