/*
 * Mileage and hour totals for one date. The only constructor takes all three values, so no
 * instance can be made without them.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class TotalsLabel extends Entity {
   
   public double totalMiles;   
   public double totalHours;
   public Date date;

   public TotalsLabel(double miles, double hours, Date date) {
      this.totalMiles = miles;
      this.totalHours = hours;
      this.date = date;
   }
}
