package com.brivitra.haiku.resources.note.identifier;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class NewNoteSettingsIdentifier extends Identifier {

    public final EncounterIdentifier EncounterIdentifier;
    public final String NoteType;

    /**
     * Private, so newInstance is the only way in. That keeps NoteType from ever being null.
     */
    private NewNoteSettingsIdentifier(EncounterIdentifier encounterIdentifier, String noteTypeID) {

        super(encounterIdentifier, noteTypeID);

        this.EncounterIdentifier = encounterIdentifier;
        this.NoteType = noteTypeID;
    }

    public static NewNoteSettingsIdentifier newInstance(String encounterID, String encounterDAT, String noteTypeID) {

        return newInstance(new EncounterIdentifier(encounterID, encounterDAT), noteTypeID);
    }

    @Override
    public String getURI() {
        return EncounterIdentifier.getURI() + "/activity/notes";
    }

    public static NewNoteSettingsIdentifier newInstance(EncounterIdentifier encounterIdentifier, String noteTypeID) {

        // A null note type becomes "", so neither the base identifier nor readers of NoteType see
        // null.
        return new NewNoteSettingsIdentifier(encounterIdentifier, noteTypeID == null ? "" : noteTypeID);
    }

    @Override
    public NewNoteSettingsIdentifier copy() {

        // Reuses newInstance, so the copy goes through the same null handling.
        return newInstance(EncounterIdentifier.copy(), NoteType);
    }
}
