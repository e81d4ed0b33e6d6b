/*
 * Wraps a flowsheets identifier for a save request and reuses its URI, so both resolve to the same
 * address; copy copies the wrapped identifier.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Identifier;

public final class SaveFlowsheetIdentifier extends Identifier {

    public final FlowsheetsIdentifier flowsheetsIdentifier;

    public SaveFlowsheetIdentifier(FlowsheetsIdentifier fsIdentifier) {
        super(fsIdentifier);
        this.flowsheetsIdentifier = fsIdentifier;
    }
    
   @Override
   public String getURI() {
      return flowsheetsIdentifier.getURI();
   }

   @Override
    public SaveFlowsheetIdentifier copy() {
        return new SaveFlowsheetIdentifier(this.flowsheetsIdentifier.copy());
    }

}
