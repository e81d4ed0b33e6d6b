/*
 * Names one day's schedule, optionally with a specific schedule identifier and a department, and
 * maps it to a path under "schedule/date/".
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Identifier;
import com.brivitra.util.DateUtil;

import java.util.Date;

public final class ScheduleIdentifier extends Identifier {

   public static final String DATE_DIRECTORY = "date";
   public final Date date;
   public final String identifier;
   public final String deptID;

    /**
     * Leaves the schedule identifier null.
     */
    public static ScheduleIdentifier defaultScheduleForDate(Date date, String deptID) {
        return new ScheduleIdentifier(date, null, deptID);
    }
   
   public ScheduleIdentifier(Date date, String identifier, String deptID) {
      super(date, identifier, deptID);
      this.date = date;
      this.identifier = identifier;
      this.deptID = deptID;
   }
   
    @Override
    public ScheduleIdentifier copy() {
        return new ScheduleIdentifier(DateUtil.copyDate(date), identifier, deptID);
    }

    @Override
   public String getURI() {
      // Only the date goes into the path, encoded by DateUtil.encodeDate. Identifiers that differ
      // only in identifier or deptID therefore give the same URI.
      String relativePath = "schedule/" + DATE_DIRECTORY + "/" + DateUtil.encodeDate(date);
            
       return relativePath;
      }

}
