/*
 * Identifies the property suggestions for one LDA row in one encounter: it holds the encounter,
 * ldaFloID, the selected ID and all IDs at the same position, and builds a URI under the
 * encounter's FlowsheetSettings/GeneratedProperties path.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.PatientIdentifier;
import com.brivitra.switchboard.Identifier;

import java.util.ArrayList;
import java.util.List;

public final class SuggestedLdaPropertiesIdentifier extends Identifier {

  // Property Fields
  public final EncounterIdentifier encounterIdentifier;
  public final String ldaFloID;
  public final String selectedVelID;
  public final List<String> allVelIDsAtPosition;

  /**
   * Builds the encounter from the MRN wrapped in a PatientIdentifier plus the CSN, then delegates
   * to the main constructor.
   */
  public SuggestedLdaPropertiesIdentifier(final String PatientMRN, final String PatientCsn, final String ldaFloID, final String selectedVelID, final List<String> allVelIDsAtPosition) {
    this(new EncounterIdentifier(new PatientIdentifier(PatientMRN), PatientCsn), ldaFloID, selectedVelID, allVelIDsAtPosition);
  }

  @Override
  public String getURI() {
    // Only the encounter and ldaFloID form the URI, so ldaFloID "42" gives the encounter URI
    // followed by /FlowsheetSettings/GeneratedProperties/42, and identifiers that differ only in
    // the selected IDs share a URI.
    return this.encounterIdentifier.getURI() + "/FlowsheetSettings/GeneratedProperties/" + this.ldaFloID;
  }

  public SuggestedLdaPropertiesIdentifier(final EncounterIdentifier encounterIdentifier, final String ldaFloID, final String selectedVelID, final List<String> allVelIDsAtPosition) {
    // All four values also go to the Identifier base.
    super(encounterIdentifier, ldaFloID, selectedVelID, allVelIDsAtPosition);
    this.encounterIdentifier = encounterIdentifier;
    this.ldaFloID = ldaFloID;
    this.selectedVelID = selectedVelID;
    this.allVelIDsAtPosition = allVelIDsAtPosition;
  }

  /**
   * The ID list is copied into a new ArrayList so edits to the copy's list leave the original
   * alone, while the encounter is reused, and a null list throws here.
   */
  @Override public Identifier copy() {
    return new SuggestedLdaPropertiesIdentifier(this.encounterIdentifier, this.ldaFloID, this.selectedVelID, new ArrayList<>(this.allVelIDsAtPosition));
  }

}
