/*
 * Carries one data-integrity save message as strings: instant taken, row name, value and error
 * text.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class SaveDataDataIntegrityMessageEntity extends Entity
{
   public String instantTaken;
   public String rowName;
   public String value;
   public String error;
}
