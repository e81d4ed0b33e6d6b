/*
 * Ties an LDA ID to a location, with the selected velID, all velIDs at that position and a flag
 * that forces the selected one.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.avatar.LocationEntity;
import com.brivitra.switchboard.Entity;

import java.util.List;

public final class LdaLocationInfoEntity extends Entity {

  /** Mutables **/

  public String ldaID;
  public LocationEntity location;
  public String selectedVelID;
  public List<String> allVelIDsAtPosition;
  public boolean forceUsingSelectedVelID;
}
