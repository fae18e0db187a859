/*
 * Filled field by field through setters with no checks, so a field left unset stays null or 0;
 * mediaId and playTime are the only values with getters.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * A queued play report of a Baidu material, with the device fields filled when it is sent.
 */
public class AdRecord {
    private String mediaId;
    private long playTime;
    private String spaceCode;
    private String mediaUrl;
    private String mediaMd5;
    /**
     * Named like DeviceInfo's getters getDeviceId, getOaid, getAndroidId, getAppVersion and
     * getNetwork; DeviceInfo.getOaid always returns an empty string.
     */
    private String deviceId;
    private String oaid;
    private String androidId;
    private String appVersion;
    /**
     * An int, the same type DeviceInfo.getNetwork returns.
     */
    private int network;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaMd5(String mediaMd5) {
        this.mediaMd5 = mediaMd5;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setNetwork(int network) {
        this.network = network;
    }
}
