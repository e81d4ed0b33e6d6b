/*
 * Holds height and weight override tables, each a list of rows, plus a birth instant.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.Date;
import java.util.List;

public final class HeightWeightOverridesEntity extends Entity {
  public List<OverrideTableRowEntity> heightTable;
  public List<OverrideTableRowEntity> weightTable;
  public Date birthInstant;
}
