/*
 * Identifies a request to add rows from a flowsheet template to an encounter, carrying row IDs,
 * display names, related encounters and two flags. All parts go to the Identifier super
 * constructor, while getURI uses only the encounter URI and templateId.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

import java.util.ArrayList;
import java.util.List;

public final class AddRowsIdentifier extends Identifier {

    public final EncounterIdentifier encounterIdentifier;
    public final List<String> relatedEncounters;
    public final String templateId;
    public final List<String> rowIds;
    public final List<String> displayNames;
    public final boolean fromCascading;
    public final boolean alwaysAdd;

    public AddRowsIdentifier(String irnik, String csnbr, List<String> relatedEncounters, String templateId, List<String> rowIds, List<String> displayNames, boolean fromCascading, boolean alwaysAdd) {
        // Wraps irnik and csnbr into an EncounterIdentifier and delegates to the full constructor.
        this(new EncounterIdentifier(irnik, csnbr), relatedEncounters, templateId, rowIds, displayNames, fromCascading, alwaysAdd);
    }

    public AddRowsIdentifier(EncounterIdentifier encounterIdentifier, List<String> relatedEncounters, String templateId, List<String> rowIds, List<String> displayNames, boolean fromCascading, boolean alwaysAdd) {
        // Every argument is handed to super in field order. rowIds, displayNames and the two flags
        // still do not change the URI.
        super(encounterIdentifier, relatedEncounters, templateId, rowIds, displayNames, fromCascading, alwaysAdd);
        this.encounterIdentifier = encounterIdentifier;
        this.relatedEncounters = relatedEncounters;
        this.templateId = templateId;
        this.rowIds = rowIds;
        this.displayNames = displayNames;
        this.fromCascading = fromCascading;
        this.alwaysAdd = alwaysAdd;
    }

    @Override
    public String getURI() {
        // With templateId "T" the URI is the encounter URI followed by
        // /activity/flowsheets/fltId/T/addrows.
        return encounterIdentifier.getURI() + "/activity/flowsheets/fltId/" + templateId + "/addrows";
    }

    @Override
    public Identifier copy() {
        // Builds new ArrayLists from relatedEncounters, rowIds and displayNames, so the copy's
        // lists can change without touching the original. These three lists must be non-null here,
        // because the ArrayList constructor needs a collection.
        return new AddRowsIdentifier(encounterIdentifier.copy(),
                                    new ArrayList<>(relatedEncounters),
                                    templateId,
                                    new ArrayList<>(rowIds),
                                    new ArrayList<>(displayNames),
                                    fromCascading,
                                    alwaysAdd);
    }
}
