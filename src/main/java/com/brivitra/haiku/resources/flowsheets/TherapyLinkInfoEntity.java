/*
 * Records a link to an LDA with start and end instants, and a link counts as active only when it
 * exists and has no end instant.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class TherapyLinkInfoEntity extends Entity {

  // Property Fields
  public String ldaID;
  public Date startInstant;
  public Date endInstant;

  public static boolean isActive(TherapyLinkInfoEntity linkInfo) {
    return linkInfo != null && linkInfo.endInstant == null;
  }
}
