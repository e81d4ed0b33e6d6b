/*
 * Identifies a height or weight value to check for one encounter: it holds the value type, the
 * encounter, the value as text and two further IDs, and maps to the encounter's flowsheet activity
 * URI.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class SuspectHtWtIdentifier extends Identifier {
  public final ValueType valueType;
  public final EncounterIdentifier encounterIdentifier;
  public final String value;
  public final String floId;
  public final String depId;

  /**
   * Builds the encounter from patientID and csn, in that order, and delegates to the main
   * constructor.
   */
  public SuspectHtWtIdentifier(final ValueType valueType, final String patientID, final String csn, final String value, final String floId, final String depId) {
    this(valueType, new EncounterIdentifier(patientID, csn), value, floId, depId);
  }

  @Override public String getURI() { return this.encounterIdentifier.getURI() + "/activity/flowsheets"; }

  public SuspectHtWtIdentifier(final ValueType valueType, final EncounterIdentifier encounterIdentifier, final String value, final String floId, final String depId) {
    // All five values also go to the Identifier base.
    super(valueType, encounterIdentifier, value, floId, depId);
    this.valueType = valueType;
    this.encounterIdentifier = encounterIdentifier;
    this.value = value;
    this.floId = floId;
    this.depId = depId;
  }

  /**
   * The encounter is copied through its own copy(), while the enum and the strings are immutable
   * and reused.
   */
  @Override public SuspectHtWtIdentifier copy() {
    return new SuspectHtWtIdentifier(this.valueType, this.encounterIdentifier.copy(), this.value, this.floId, this.depId);
  }
}
