/*
 * Has no state, so every instance gives the same fixed URI, and copy simply returns a new
 * instance.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Identifier;

public final class SaveStatusFiltersIdentifier extends Identifier {


   @Override
   public Identifier copy() {
      return new SaveStatusFiltersIdentifier();
   }

   @Override
   public String getURI() {
      return "patientmanagement/savestatusfilters";
   }
}
