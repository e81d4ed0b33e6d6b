/*
 * Names one flowsheet template by ID and abbreviation, flagging simple templates.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class FltIdentifierEntity extends Entity {
  public String id;
  public String abbreviation;
  public boolean isSimpleTemplate;
}
