/*
 * Mutable holder that the ad-picking code fills through setters. AdPlayRecordDao.insertRecord
 * reads it when a play is stored, taking the material, schedule, space, order, ad type, province
 * and city codes and playTime. Every one of those columns is NOT NULL and the ids must be
 * non-empty, so an Ad missing any of them is not recorded.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * An ad picked for play, own (source 0) or Baidu's (source 1): its cached file and what its play
 * report needs.
 */
public class Ad {
    private int source;
    /**
     * Stored in ad_type, and queryRecords copies it back into AdSlot.
     */
    private String adType;
    private String filePath;
    private int width;
    private int height;
    private String adKey;
    private String searchKey;
    private int materialType;
    private int duration;
    private String action;
    private String monitorUrl;
    private String reportUrl;
    private String downloadUrl;
    private int adCategory;
    /**
     * Like scheduleId, this must be non-null and non-empty, or insertRecord drops the play without
     * a trace.
     */
    private String materialId;
    private String spaceCode;
    /**
     * Goes into a NOT NULL column too, like proCode and cityCode.
     */
    private String orderNo;
    private String scheduleId;
    private int playLevel;
    private String proCode;
    private String cityCode;
    private String ip;
    private int playCount;
    private int rangeStart;
    private int rangeEnd;
    /** When the ad was picked for play. */
    private long playTime = System.currentTimeMillis();

    public void setSource(int source) {
        this.source = source;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setPlayLevel(int playLevel) {
        this.playLevel = playLevel;
    }

    public String getProCode() {
        return proCode;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /**
     * There is no setter, so this is always the moment the object was constructed. insertRecord
     * stores it as play_time, and deleteRecord must be given this exact value to remove that row.
     */
    public long getPlayTime() {
        return playTime;
    }
}
