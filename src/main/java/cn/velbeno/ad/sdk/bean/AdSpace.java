/*
 * Holder filled through setters with no checks. mediaId, spaceCode and clickUrl can be read back,
 * while playTime can only be set; an unset field is simply null or 0.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * A queued click URL of a Baidu material, to be requested once.
 */
public class AdSpace {
    private String mediaId;
    private String spaceCode;
    private String clickUrl;
    private long playTime;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
