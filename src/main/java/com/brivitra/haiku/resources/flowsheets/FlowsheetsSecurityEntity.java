/*
 * Permission flags for flowsheets, covering access, editing other users' data, notes, marking
 * significant and data validation; each defaults to false.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class FlowsheetsSecurityEntity extends Entity {
  public boolean allowedAccess;
  public boolean canEditOtherUsersData;
  public boolean canCreateNotes;
  public boolean canSignNotes;
  public boolean canPendNotes;
  public boolean canMarkSignificant;
  public boolean canDataValidate;
}
