/*
 * Carries only the color value for an appointment's dot.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

public final class ScheduleAppointmentDot extends Entity {

   public String Color;
}
