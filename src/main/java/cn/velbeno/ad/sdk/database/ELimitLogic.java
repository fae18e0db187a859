/*
 * Declares the play-limit store that MaterialDao consults. It checks a schedule's window at a
 * given time, records a schedule's limits, and prunes per space, either keeping only the listed
 * schedules or clearing the whole space.
 */
package cn.velbeno.ad.sdk.database;

import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.AdSchedule;

import java.util.List;

/**
 * The play-limit windows of schedules, as MaterialDao uses them.
 */
public interface ELimitLogic {

    /** Whether the schedule's window around now has used up its plays. */
    boolean isLimited(SQLiteDatabase db, String scheduleId, long now);

    void saveLimit(SQLiteDatabase db, AdSchedule schedule);

    /** Drops the space's windows of schedules not in the list. */
    void deleteExcept(SQLiteDatabase db, List<AdSchedule> schedules, String spaceCode);

    /**
     * Removes every window of the space, whichever schedule it belongs to.
     */
    void deleteBySpaceCode(SQLiteDatabase db, String spaceCode);
}
