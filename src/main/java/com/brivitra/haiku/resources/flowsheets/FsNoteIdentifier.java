/*
 * Identifies a note request by encounter, template ID and an array of FlowsheetRow entries. Each
 * FlowsheetRow is itself an Identifier built from an fsdID and fsdLine pair. The outer and inner
 * types both give their values to Identifier and keep them in public final fields. copy() copies
 * each row individually.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

import java.util.ArrayList;
import java.util.List;

public final class FsNoteIdentifier extends Identifier {

  /** Initializers **/

  public FsNoteIdentifier (String csn, String orderID, String fltID, FlowsheetRow[] flowsheetData) {
    // Builds the EncounterIdentifier from csn and orderID; the fltID is kept as the template ID.
    this(new EncounterIdentifier(csn, orderID), fltID, flowsheetData);
  }

  public FsNoteIdentifier (EncounterIdentifier encounterIdentifier, String fltID, FlowsheetRow[] flowsheetData) {
    super(encounterIdentifier, fltID, flowsheetData);
    this.encounterIdentifier = encounterIdentifier;
    this.templateID = fltID;
    this.flowsheetData = flowsheetData;
  }

  /** Immutables **/

  public final EncounterIdentifier encounterIdentifier;
  public final String templateID;
  public final FlowsheetRow[] flowsheetData;

  /** Implementation **/

  @Override public FsNoteIdentifier copy() {
    List<FlowsheetRow> copies = new ArrayList<FlowsheetRow>();
    // flowsheetData and each of its elements must be non-null, or this loop throws
    // NullPointerException.
    for(FlowsheetRow row : flowsheetData) {
      copies.add(row.copy());
    }
    return new FsNoteIdentifier(encounterIdentifier.copy(), templateID, copies.toArray(new FlowsheetRow[copies.size()]));
  }

  @Override public String getURI() {
    // The URI has the same shape as the one FlowsheetsIdentifier builds for the same encounter and
    // template ID.
    return this.encounterIdentifier.getURI() + "/activity/flowsheets/fltId/" + this.templateID;
  }

  /** Inner Classes **/

  public static final class FlowsheetRow extends Identifier {

    /** Initializers **/

    public FlowsheetRow (String fsdID, String fsdLine) {
      super(fsdID, fsdLine);
      this.fsdID = fsdID;
      this.fsdLine = fsdLine;
    }

    /** Immutables **/

    public final String fsdID;
    public final String fsdLine;

    /** Implementation **/

    @Override public String getURI() {
      // For fsdID "12" and fsdLine "3" this returns "fsdId/12/fsdLine/3", with no leading slash.
      return "fsdId/" + this.fsdID + "/fsdLine/" + this.fsdLine;
    }

    @Override public FlowsheetRow copy() {
      return new FlowsheetRow(fsdID, fsdLine);
    }
  }
}
