/*
 * Gson fills it, and it has getters only; a schedule may carry several, each separate from its
 * daily playLimit.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * A cap on a schedule's plays within a time window.
 */
public class PlayLimit {
    private int limitTotalCount;
    private long startTime;
    private long endTime;

    public int getLimitTotalCount() {
        return limitTotalCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
