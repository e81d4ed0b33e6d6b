/*
 * Gathers everything one schedule view needs over a date or a date range. That covers the
 * appointment array, admin entries, unavailable times, per-date totals, category lists, match and
 * filter settings and pending admin info, plus flags for what the screen may show.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.Date;
import java.util.List;

public final class ScheduleEntity extends Entity {

   public ScheduleAppointment[] appointments;
   public Date date;
   public Date startDate;
   public Date endDate;
   public ScheduleProperties scheduleInfo;
   public boolean showScheduleSelector;
   public boolean showEditScheduleFunctionalities;
   public List<UnavailableTime> unavailableTimes; 
   public List<NonPatientAdmin> nonPatientAdmins;
   public boolean didExceedMaxAppts;
   public List<TotalsLabel> totalsLabels;
   public CategoryListsEntity categoryLists;
   public PatientMatchProperties matchProperties;
   public ScheduleFilterInfo filterInfo;
   public boolean showRowSelector;
   public SchedulePendingAdminInfo schedulePendingAdminInfo;
   public boolean disallowDocumentEvent;
}
