/*
 * Identifies a settings-and-security request by department ID, employee ID and encounter, plus a
 * shouldConvertEnc flag. Both convenience constructors delegate to the four-argument one, which
 * hands the first three values to Identifier.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class FlowsheetsSettingsAndSecurityIdentifier extends Identifier {

  /** Initializers **/

  public FlowsheetsSettingsAndSecurityIdentifier (EncounterIdentifier eid, EpicSettings epicSettings) {
    // The department and user IDs come from the settings object, and shouldConvertEnc is always
    // false on this path.
    this(epicSettings.getDepartment().getID(), epicSettings.getUserID(), eid, false);
  }

  public FlowsheetsSettingsAndSecurityIdentifier (String depID, String empID, String csn, String orderID, boolean shouldConvertEnc) {
    this(depID, empID, new EncounterIdentifier(csn, orderID), shouldConvertEnc);
  }

  public FlowsheetsSettingsAndSecurityIdentifier (String depID, String empID, EncounterIdentifier encounterIdentifier, boolean shouldConvertEnc) {
    // shouldConvertEnc is not given to Identifier; it is only kept in its field.
    super(depID, empID, encounterIdentifier);
    this.depID = depID;
    this.empID = empID;
    this.encounterIdentifier = encounterIdentifier;
    this.shouldConvertEnc = shouldConvertEnc;
  }

  /** Immutables **/

  public final String depID;
  public final String empID;  
  public final EncounterIdentifier encounterIdentifier;

  public final boolean shouldConvertEnc;

  /** Implementation **/

  @Override public String getURI() {
    // Only the encounter shapes the URI, so requests that differ just in department or employee
    // share it.
    return this.encounterIdentifier.getURI() + "/activity/flowsheets";
  }

  @Override public FlowsheetsSettingsAndSecurityIdentifier copy() {
    // The strings are shared; only the encounter is copied.
    return new FlowsheetsSettingsAndSecurityIdentifier(
        depID,
        empID,
        encounterIdentifier.copy(),
        shouldConvertEnc);
  }
}
