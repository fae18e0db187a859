/*
 * Read-only: it has only getters, so its values come from whatever fills its fields directly.
 * Apart from md5 and adSlotId, each field matches an Ad setter of the same name and type, so an Ad
 * can be built by copying them across one for one.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * A Baidu material as t_mipt_ad_baidu_material stores it.
 */
public class BaiduMaterial {
    private String adKey;
    private String searchKey;
    private int width;
    private int height;
    private String downloadUrl;
    private String md5;
    private int duration;
    private String monitorUrl;
    private String reportUrl;
    private String action;
    private int materialType;
    private String adSlotId;

    public String getAdKey() {
        return adKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getDuration() {
        return duration;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getAction() {
        return action;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getAdSlotId() {
        return adSlotId;
    }
}
