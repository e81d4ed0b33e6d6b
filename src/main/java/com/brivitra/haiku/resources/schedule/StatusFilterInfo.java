/*
 * Records whether status filters are on and read-only, and lists their categories.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class StatusFilterInfo extends Entity {

   public boolean FiltersReadOnly;
   public boolean filtersOn;
   public List<StatusFilterCategory> categories;

   
}
