/*
 * Groups appointment statuses under an id and a name for status filtering, with value-based
 * equality.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.List;
import java.util.Objects;

public final class StatusFilterCategory extends Entity {

   public String id;
   public String name;
   public List<ScheduleAppointmentStatus> statuses;

   /**
    * The status lists are compared element by element in order through
    * ScheduleAppointmentStatus.equals. The same statuses in a different order make two categories
    * unequal.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || o.getClass() != getClass()) {
         return false;
      }
      if (!super.equals(o)) {
         return false;
      }
      StatusFilterCategory that = (StatusFilterCategory) o;
      return Objects.equals(id, that.id) &&
         Objects.equals(name, that.name) &&
         Objects.equals(statuses, that.statuses);
   }

   @Override
   public int hashCode() {
      return Objects.hash(id, name, statuses);
   }
}
