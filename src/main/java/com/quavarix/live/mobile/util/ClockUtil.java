/*
 * Parses and reformats server time strings in the device's default time zone with Locale.CHINA,
 * using a fresh SimpleDateFormat each time. It also builds the list of schedule days. reformat
 * goes through parse, so every format method shares parse's handling of null and bad input, each
 * mapping it to its own fallback.
 */
package com.quavarix.live.mobile.util;

import com.quavarix.live.mobile.bean.DayItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Times as the servers write them ("yyyy-MM-dd HH:mm:ss") and the days of the schedule.
 */
public class ClockUtil {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The schedule always spans seven days, with the starting day included.
     */
    private static final int SCHEDULE_DAYS = 7;

    /**
     * Now, in milliseconds.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The schedule's days from the day of time on: "今天", "明天", then "MM-dd".
     */
    public static List<DayItem> getDays(long time) {
        List<DayItem> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Both formats are made per call, since a SimpleDateFormat can't be shared safely across
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
        for (int i = 0; i < SCHEDULE_DAYS; i++) {
            // Index 0 and index 1 get fixed labels and the rest show their month and day. The
            // first DayItem argument is always the full yyyy-MM-dd.
            String label = i == 0 ? "今天" : i == 1 ? "明天" : labelFormat.format(calendar.getTime());
            days.add(new DayItem(dateFormat.format(calendar.getTime()), label));
            // Adding to DAY_OF_MONTH rolls over month and year ends, so the seven days stay
            // consecutive.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The start of a "yyyy-MM-dd" day in milliseconds, -1 when it can't be read.
     */
    public static long parseDate(String date) {
        return parse(date, DATE_FORMAT, -1);
    }

    /**
     * The "yyyy-MM-dd" day of a time, "" when it can't be read.
     */
    public static String formatDate(String time) {
        return reformat(time, DATE_FORMAT);
    }

    /**
     * The "HH:mm" of a time, "" when it can't be read.
     */
    public static String formatHour(String time) {
        return reformat(time, "HH:mm");
    }

    /**
     * A time in milliseconds, 0 when it can't be read.
     */
    public static long toMillis(String time) {
        return parse(time, TIME_FORMAT, 0);
    }

    private static long parse(String text, String format, long defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            // parse(String) reads from the start of the text and ignores trailing text, so a full
            // time also parses under the date format. Lenient parsing is on by default, so a month
            // of 13 rolls into the next year instead of failing.
            return new SimpleDateFormat(format, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return defValue;
        }
    }

    private static String reformat(String time, String format) {
        // Input is always read in the full TIME_FORMAT, whatever the output format. A bare
        // "yyyy-MM-dd" string fails here and gives "".
        long millis = parse(time, TIME_FORMAT, -1);
        return millis == -1 ? "" : new SimpleDateFormat(format, Locale.CHINA).format(millis);
    }
}
