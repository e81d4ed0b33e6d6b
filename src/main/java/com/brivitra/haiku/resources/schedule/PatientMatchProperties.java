/*
 * Text, tooltip and bold or italic styling used when showing a patient match.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

public final class PatientMatchProperties extends Entity {

   public String Chars;
   public String Tooltip;
   public boolean Bold;
   public boolean Italics;

}
