/*
 * Mutable title and programme list; both start null, and the setter stores the caller's list by
 * reference without copying.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The programmes of one day, under the day's title ("今天", "12-24").
 */
public class ScheduleDay {

    private String title;

    private List<LiveProgram> programs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LiveProgram> getPrograms() {
        return programs;
    }

    public void setPrograms(List<LiveProgram> programs) {
        this.programs = programs;
    }
}
