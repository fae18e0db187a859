/*
 * Checks that ProgramGroupTask sorts a Gson-parsed programme list into per-day ScheduleDay groups
 * and hands them to its callback. The programmes are placed relative to the current clock, so the
 * test holds on any run date: one yesterday, two today, one tomorrow and one thirty days out.
 * run() is called directly, and the main looper is then idled so that a result posted to the main
 * thread reaches onGrouped before the single result is read.
 */
package com.quavarix.live.mobile.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavarix.live.mobile.bean.LiveProgram;
import com.quavarix.live.mobile.bean.ScheduleDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgramGroupTaskTest {

    /**
     * Builds one programme as JSON, with start and end both at the given hour, dayOffset days from
     * now, in the yyyy-MM-dd HH:mm:ss form the bean is parsed from. Only the minute is zeroed, so
     * the seconds keep the current clock's value.
     */
    private static String program(String title, int dayOffset, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
        return "{\"title\":\"" + title + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + start + "\"}";
    }

    /** Programmes go under the day they start, today and tomorrow by name; other days are left out. */
    @Test
    public void programmesAreGroupedByDay() {
        // The two entries that should be dropped sit at the two ends of the array. The two of
        // today come in start order, 8:00 then 22:00, and the assertions on index 0 and 1 expect
        // that order.
        List<LiveProgram> programs = new Gson().fromJson("[" + program("昨天", -1, 20) + "," + program("早间新闻", 0, 8)
                + "," + program("晚间新闻", 0, 22) + "," + program("电影", 1, 1) + "," + program("远", 30, 8) + "]",
                new TypeToken<ArrayList<LiveProgram>>() {}.getType());
        // Final so the anonymous callback can add to it. If the callback is never called, the test
        // fails at get(0) with an IndexOutOfBoundsException rather than a null.
        final List<List<ScheduleDay>> grouped = new ArrayList<>();
        ProgramGroupTask task = new ProgramGroupTask(RuntimeEnvironment.getApplication(), programs);
        task.setCallback(new ProgramGroupTask.GroupCallback() {
            @Override
            public void onGrouped(List<ScheduleDay> groups) {
                grouped.add(groups);
            }
        });
        task.run();
        ShadowLooper.idleMainLooper();

        List<ScheduleDay> days = grouped.get(0);
        // Two groups only: the yesterday and thirty-day programmes appear in neither group, and
        // tomorrow's group holds just the 1:00 programme.
        assertEquals(2, days.size());
        assertEquals("今天", days.get(0).getTitle());
        assertEquals("早间新闻", days.get(0).getPrograms().get(0).getTitle());
        assertEquals("晚间新闻", days.get(0).getPrograms().get(1).getTitle());
        assertEquals("明天", days.get(1).getTitle());
        assertEquals(1, days.get(1).getPrograms().size());
    }
}
