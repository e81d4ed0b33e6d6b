package com.brivitra.haiku.resources.note.identifier;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * Identifies the incomplete-notes list of an encounter. Its URI is the same as the signed, offline
 * and new-note-settings identifiers, so the URI alone does not tell them apart.
 */
public final class IncompleteNotesIdentifier extends Identifier {

    public final EncounterIdentifier EncounterIdentifier;
    public final boolean Incremental;
    public final boolean LoadReadOnly;

    @Deprecated
    public final String DepartmentID;

    public final boolean LoadShared;

    public IncompleteNotesIdentifier(String contactID, String contactDat, boolean loadReadOnly, boolean incremental,
                                     boolean loadShared) {

        this(new EncounterIdentifier(contactID, contactDat), loadReadOnly, incremental, loadShared);
    }

    @Override
    public String getURI() {
        return EncounterIdentifier.getURI() + "/activity/notes";
    }

    private IncompleteNotesIdentifier(EncounterIdentifier encounterIdentifier, boolean loadReadOnly, boolean incremental,
                                      boolean loadShared) {

        // Only the encounter and the incremental flag reach the base constructor. The other flags
        // are kept only as fields.
        super(encounterIdentifier, incremental);

        EncounterIdentifier = encounterIdentifier;
        Incremental = incremental;
        LoadReadOnly = loadReadOnly;
        // Instances built through the non-deprecated path always carry an empty DepartmentID.
        DepartmentID = "";
        LoadShared = loadShared;
    }

    @Override
    public IncompleteNotesIdentifier copy(){
        // Goes through the deprecated constructor so that DepartmentID, empty or not, survives the
        // copy.
        return new IncompleteNotesIdentifier(EncounterIdentifier.copy(), DepartmentID, LoadReadOnly, Incremental, LoadShared);
    }

    @Deprecated
    public IncompleteNotesIdentifier(String contactID, String contactDat, String departmentID, boolean loadReadOnly, boolean incremental, boolean loadShared){

        this(new EncounterIdentifier(contactID, contactDat), departmentID, loadReadOnly, incremental, loadShared);
    }

    @Deprecated
    private IncompleteNotesIdentifier(EncounterIdentifier encounterIdentifier, String departmentID, boolean loadReadOnly, boolean incremental,
                                      boolean loadShared){

        super(encounterIdentifier, incremental);

        EncounterIdentifier = encounterIdentifier;
        Incremental = incremental;
        LoadReadOnly = loadReadOnly;
        DepartmentID = departmentID;
        LoadShared = loadShared;
    }
}
