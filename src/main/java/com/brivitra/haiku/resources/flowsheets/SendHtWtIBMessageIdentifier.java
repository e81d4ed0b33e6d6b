/*
 * Identifies a height or weight message for one encounter: it holds the height flag, the message
 * text and the encounter, and maps them to the encounter's flowsheet activity URI.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class SendHtWtIBMessageIdentifier extends Identifier {
  public final boolean isHeight;
  public final String message;
  public final EncounterIdentifier encounterIdentifier;

  /**
   * Builds the encounter from the two IDs, passing patientID before csn, which is the reverse of
   * this constructor's parameter order.
   */
  public SendHtWtIBMessageIdentifier(final boolean isHeight, final String message, final String csn, final String patientID) {
    this(isHeight, message, new EncounterIdentifier(patientID, csn));
  }

  @Override public String getURI() { return this.encounterIdentifier.getURI() + "/activity/flowsheets"; }

  public SendHtWtIBMessageIdentifier(final boolean isHeight, final String message, final EncounterIdentifier encounterIdentifier) {
    // All three values go to the Identifier base as well as to the fields.
    super(isHeight, message, encounterIdentifier);
    this.isHeight = isHeight;
    this.message = message;
    this.encounterIdentifier = encounterIdentifier;
  }

  /**
   * The encounter is copied through its own copy(), while the boolean and the string are reused.
   */
  @Override public SendHtWtIBMessageIdentifier copy() {
    return new SendHtWtIBMessageIdentifier(this.isHeight, this.message, this.encounterIdentifier.copy());
  }
}
