package com.brivitra.haiku.resources.note.identifier;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class NoteIdentifier extends Identifier {

    public final String hnoId;
    public final String hnoDAT;
    public final EncounterIdentifier encounterIdentifier;
    /**
     * lastEdit goes to the base identifier but not into the URI.
     */
    public final String lastEdit;

    public NoteIdentifier(String hnoId, String hnoDAT, String contactID, String contactDAT, String lastEdit){
         this(hnoId, hnoDAT, new EncounterIdentifier(contactID, contactDAT), lastEdit);
    }

    @Override
    public String getURI() {
        // Example: hnoId "7" and hnoDAT "2" give the encounter URI plus
        // "/activity/notes/hnoId/7/hnoDAT/2". A null part shows up as "null".
        return encounterIdentifier.getURI() + "/activity/notes/hnoId/" + hnoId + "/hnoDAT/" + hnoDAT;
    }

    public NoteIdentifier(String hnoID, String hnoDAT, EncounterIdentifier encounterIdentifier, String lastEdit){

        super(hnoID, hnoDAT, encounterIdentifier, lastEdit);

        this.hnoId = hnoID;
        this.hnoDAT = hnoDAT;
        this.encounterIdentifier = encounterIdentifier;
        this.lastEdit = lastEdit;
    }

    @Override
    public NoteIdentifier copy(){
        // Only the encounter is copied; the immutable strings are shared.
        return new NoteIdentifier(hnoId, hnoDAT, encounterIdentifier.copy(), lastEdit);
    }
}
