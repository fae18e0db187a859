/*
 * Read-only parse target; the int fields read as 0 when absent, and the strings as null.
 */
package com.quavarix.live.mobile.bean;

/**
 * The newer version that checkUpdate offers.
 */
public class UpgradeInfo {

    private int versionCode;

    private String versionName;

    private String description;

    private String downloadUrl;

    /**
     * An int rather than a boolean; how nonzero values are handled is left to the code that reads
     * it.
     */
    private int forceUpgrade;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }
}
