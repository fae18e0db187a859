/*
 * An immutable pair fixed at construction; the date string is kept as given and never parsed or
 * checked here.
 */
package com.quavarix.live.mobile.bean;

/**
 * A day of the schedule: its date ("yyyy-MM-dd") and the label shown for it.
 */
public class DayItem {

    private String date;

    private String label;

    public DayItem(String date, String label) {
        this.date = date;
        this.label = label;
    }

    public String getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }
}
