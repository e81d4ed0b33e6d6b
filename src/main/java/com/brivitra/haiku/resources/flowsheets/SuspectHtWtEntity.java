/*
 * Reports a check result: valid defaults to true, with an optional error message.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class SuspectHtWtEntity extends Entity {

  // Property Fields
  public boolean valid = true;
  public String errorMessage;

}
