/*
 * Gson fills it, and apart from setPlayLimit it has only getters, so its values are those of the
 * reply; any list or object the reply leaves out stays null. setPlayLimit is the one way to change
 * the daily cap after parsing, where 0 keeps it unlimited.
 */
package cn.velbeno.ad.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ad schedule of a space as the ad server sends it: when and how often its materials play.
 */
public class AdSchedule {
    private String scheduleId;
    private String spaceCode;
    private String orderNo;
    private int playLevel;
    /** Plays a day; 0 means no limit. */
    private int playLimit;
    private int limitState;
    private String monitorUrl;
    /** 0: the materials are downloaded as soon as the schedule arrives. */
    private int preloadFlag;
    private long startTime;
    private long endTime;
    private List<MaterialBean> materials;
    /**
     * extends is a Java keyword, so the JSON key is mapped onto adExtend and getExtends reads it.
     * Changing the annotation's value would leave the field null.
     */
    @SerializedName("extends")
    private AdExtend adExtend;
    /**
     * Windowed caps, kept apart from the daily playLimit above.
     */
    private List<PlayLimit> playLimits;

    public String getScheduleId() {
        return scheduleId;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPlayLevel() {
        return playLevel;
    }

    public int getPlayLimit() {
        return playLimit;
    }

    public void setPlayLimit(int playLimit) {
        this.playLimit = playLimit;
    }

    public int getLimitState() {
        return limitState;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public int getPreloadFlag() {
        return preloadFlag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<MaterialBean> getMaterials() {
        return materials;
    }

    public AdExtend getExtends() {
        return adExtend;
    }

    public List<PlayLimit> getPlayLimits() {
        return playLimits;
    }
}
