/*
 * queryRecords builds one per row, with the eight stored columns. materialId, scheduleId,
 * spaceCode and playTime are readable, and they are exactly the four values deleteRecord matches
 * to remove that row.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * A queued play report of an own ad (t_mipt_ad_play_record), with the device fields filled when it is sent.
 */
public class AdSlot {
    private String materialId;
    private String scheduleId;
    private String spaceCode;
    private String orderNo;
    private String adType;
    private long playTime;
    private String proCode;
    private String cityCode;
    /**
     * These are not columns of the table, so they stay null or 0 until set. DeviceInfo's getters
     * of the same names provide such values.
     */
    private String deviceId;
    private String oaid;
    private String androidId;
    private String appVersion;
    private int network;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Holds play_time exactly as cursor.getLong read it, so passing it back to deleteRecord
     * matches the row.
     */
    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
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
