/*
 * Describes one LDA definition by floID, display name and icon type.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class LdaDefinitionEntity extends Entity {

  public String floID;
  public String displayName;
  public LdaIconType ldaIconType;
}
