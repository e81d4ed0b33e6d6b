/*
 * Wraps the status filter settings a schedule carries in its filterInfo field.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

public final class ScheduleFilterInfo extends Entity {

   public StatusFilterInfo statusFilterInfo;
   
}
