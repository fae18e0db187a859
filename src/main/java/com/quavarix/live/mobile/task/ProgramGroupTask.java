/*
 * Groups live programs into days for a schedule view. The background step walks the days ClockUtil
 * gives for the current time and, for each one, collects the programs starting on that date,
 * keeping both day order and program order. onFinished then hands the resulting list to the
 * callback.
 */
package com.quavarix.live.mobile.task;

import android.content.Context;

import com.quavarix.live.mobile.bean.DayItem;
import com.quavarix.live.mobile.bean.LiveProgram;
import com.quavarix.live.mobile.bean.ScheduleDay;
import com.quavarix.live.mobile.util.ClockUtil;
import com.quavarix.live.mobile.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgramGroupTask
  extends BaseTask
{
  private GroupCallback callback;
  private Context context;
  private List<ScheduleDay> groups;
  private List<LiveProgram> programs;
  
  public ProgramGroupTask(Context context, List<LiveProgram> programs)
  {
    this.context = context;
    this.programs = programs;
  }
  
  @Override
  public void doInBackground()
  {
    // When Utils.isEmpty reports the list empty, groups is never assigned and onGrouped receives
    // null rather than an empty list.
    if (!Utils.isEmpty(this.programs))
    {
      this.groups = new ArrayList();
      List days = ClockUtil.getDays(System.currentTimeMillis());
      Iterator dayIterator = days.iterator();
      while (dayIterator.hasNext())
      {
        DayItem day = (DayItem)dayIterator.next();
        String date = day.getDate();
        ScheduleDay scheduleDay = new ScheduleDay();
        ArrayList dayPrograms = new ArrayList();
        long dayTime = ClockUtil.parseDate(date);
        Iterator programIterator = this.programs.iterator();
        while (programIterator.hasNext())
        {
          LiveProgram program = (LiveProgram)programIterator.next();
          // Formatting the start time to a date string and parsing it back reduces it to the same
          // day value parseDate gives for the day's date, so the match is on calendar date rather
          // than exact time.
          if (dayTime == ClockUtil.parseDate(ClockUtil.formatDate(program.getStartTime()))) {
            dayPrograms.add(program);
          }
        }
        // Days without programs are skipped, so groups can hold fewer entries than days.
        if (!dayPrograms.isEmpty())
        {
          scheduleDay.setTitle(day.getLabel());
          scheduleDay.setPrograms(dayPrograms);
          this.groups.add(scheduleDay);
        }
      }
    }
  }
  
  @Override
  protected void onFinished()
  {
    // The context reference is cleared before the callback runs, so the finished task holds no
    // Context.
    this.context = null;
    if (this.callback != null) {
      this.callback.onGrouped(this.groups);
    }
  }
  
  public void setCallback(GroupCallback callback)
  {
    this.callback = callback;
  }
  
  public static abstract interface GroupCallback
  {
    public abstract void onGrouped(List<ScheduleDay> groups);
  }
}
