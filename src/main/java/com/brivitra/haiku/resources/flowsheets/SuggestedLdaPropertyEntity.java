/*
 * Pairs a row ID with the value suggested for that row.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class SuggestedLdaPropertyEntity extends Entity {

  // Property Fields
  public String rowID;
  public String value;

}
