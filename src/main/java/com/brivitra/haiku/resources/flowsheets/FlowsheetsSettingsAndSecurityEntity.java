/*
 * Bundles the flowsheet security and settings entities so both come back in one result.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class FlowsheetsSettingsAndSecurityEntity extends Entity {
  public FlowsheetsSecurityEntity securityEntity;
  public FlowsheetsSettingsEntity settingsEntity;
}
