/*
 * Carries one request's parameters. The clock is read once, at construction, into a final field,
 * so every check made for the query sees the same moment, and getCurrentDate is derived from that
 * field instead of the clock.
 */
package cn.velbeno.ad.sdk.bean;

import cn.velbeno.ad.sdk.manager.DateUtils;

/**
 * A request for ads of one space: how many, and the moment they are asked for (the current time
 * and date the schedules and daily play counts are checked against).
 */
public class AdQuery {
    private String spaceCode;
    private int count;
    private int maxDuration;
    private String extendCode;
    private int extendValue;
    /**
     * A query that is kept and reused later still reports its creation time, not the time of use.
     */
    private final long currentTime = System.currentTimeMillis();

    /** The space code. */
    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /** The most ads to return. */
    public int getMaxCount() {
        return count;
    }

    /** The seconds appVideoFront ads may fill. */
    public int getMaxDuration() {
        return maxDuration;
    }

    /** The video id whose extend ranges the ads must have, with its type (0: none). */
    public String getExtendCode() {
        return extendCode;
    }

    public int getExtendValue() {
        return extendValue;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /** The current date as DateUtils.formatDate gives it. */
    public String getCurrentDate() {
        return DateUtils.formatDate(currentTime);
    }
}
