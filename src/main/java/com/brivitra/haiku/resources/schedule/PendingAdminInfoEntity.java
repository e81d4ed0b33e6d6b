/*
 * Names one pending admin entry by UUID, employee and date, along with its activity type title.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class PendingAdminInfoEntity extends Entity {

   public String activityTypeTitle;
   public String empID;
   public Date date;
   public String pendingAdminUUID;
   
}
