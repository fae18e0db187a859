/*
 * Read-only title and times kept as strings; nothing here parses them or checks that the end
 * follows the start.
 */
package com.quavarix.live.mobile.bean;

/**
 * One programme of a schedule; the times are "yyyy-MM-dd HH:mm:ss".
 */
public class LiveProgram {

    private String title;

    private String startTime;

    private String endTime;

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
