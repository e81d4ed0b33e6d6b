/*
 * Names a schedule and its title, and records whether the user may create appointments or view
 * admin info.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

public final class ScheduleProperties extends Entity {

   public String ScheduleIdentifier;
   public String ScheduleTitle;
   public boolean UserHasCreateAptSecurity;
   public boolean UserHasAdminInfoAccess;
   
}
