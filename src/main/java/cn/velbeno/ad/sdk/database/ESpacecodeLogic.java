/*
 * Declares the store of per-video ranges, keyed by schedule, space, extend code and extend value.
 * A lookup goes from a video to the matching schedule ids, and then from one schedule id to its
 * range. Pruning runs one space at a time.
 */
package cn.velbeno.ad.sdk.database;

import android.database.sqlite.SQLiteDatabase;

import cn.velbeno.ad.sdk.bean.AdExtend;
import cn.velbeno.ad.sdk.bean.AdSchedule;

import java.util.List;

/**
 * The per-video ranges (extends) of schedules, as MaterialDao uses them.
 */
public interface ESpacecodeLogic {

    /** The space's schedules that have a range for the video and type; null when none. */
    List<String> queryScheduleIds(SQLiteDatabase db, String extendCode, int extendValue, String spaceCode);

    /**
     * Returns the range that one schedule set for this extend code and value.
     */
    AdExtend.ExtendRange queryExtendRange(SQLiteDatabase db, String scheduleId, String extendCode, int extendValue);

    void saveExtends(SQLiteDatabase db, String scheduleId, String spaceCode, AdExtend extend);

    /** Drops the space's ranges of schedules not in the list. */
    void deleteExcept(SQLiteDatabase db, List<AdSchedule> schedules, String spaceCode);

    /**
     * Removes every range stored for the space, whichever schedule it belongs to.
     */
    void deleteBySpaceCode(SQLiteDatabase db, String spaceCode);
}
