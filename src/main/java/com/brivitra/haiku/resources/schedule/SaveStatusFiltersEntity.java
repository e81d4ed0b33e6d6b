package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

/**
 * The arrays stay null until set; an empty array is a distinct value from null.
 */
public final class SaveStatusFiltersEntity extends Entity {
   /**
    * A list of groups the user has filtered on
    */
   public String[] FilteredGroups;

   /**
    * A list of apt statuses that we have filtered on
    */
   public String[] FilteredStatuses;

   /**
    * If filters are currently on
    */
   public boolean FiltersOn;

   /**
    * If the user only has one day
    */
   public boolean IsToday;
}
