/*
 * Describes a span of unavailable time on a date. It holds the start and end times as text kept
 * apart from their meridiem, plus the reason, providers, comments and tooltip content.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.Date;
import java.util.List;

public final class UnavailableTime extends Entity {

   public String deptTitle;
   public boolean allDay;
   public String when;
   public String startTimeMeridiem;
   public String startTime;
   public String endTimeMeridiem;
   public String endTime;
   public String reason;
   public String comments;
   public String providers;
   public Date date;
   
   public String duration;
   
   /**
    * Rows for a tooltip table; a list keeps them in the order given and allows repeated keys.
    */
   public List<KeyValuePair> tooltipTable;
   public String tooltipDetails;
   
   public static final class KeyValuePair extends Entity{
      public String key;
      public String value;
   }
   
}
