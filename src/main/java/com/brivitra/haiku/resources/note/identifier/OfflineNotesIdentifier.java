package com.brivitra.haiku.resources.note.identifier;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * Identifies the offline notes of an encounter. It shares the "/activity/notes" suffix with the
 * other note-list identifiers.
 */
public final class OfflineNotesIdentifier extends Identifier {
    public final EncounterIdentifier encounter;

    public OfflineNotesIdentifier(String contactID, String contactDAT) {
        this(new EncounterIdentifier(contactID, contactDAT));
    }

    @Override
    public String getURI() {
        return encounter.getURI() + "/activity/notes";
    }

    /**
     * Stores the encounter as given; copy() is what duplicates it.
     */
    public OfflineNotesIdentifier(EncounterIdentifier encounter) {
        super(encounter);
        this.encounter = encounter;
    }

    @Override
    public OfflineNotesIdentifier copy() {
        return new OfflineNotesIdentifier(encounter.copy());
    }
}
