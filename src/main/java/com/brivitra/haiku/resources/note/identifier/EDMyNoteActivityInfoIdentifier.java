package com.brivitra.haiku.resources.note.identifier;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * Identifies the ED "my note" activity of one encounter. Its URI is the encounter's URI plus
 * "/activity/edmynote".
 */
public final class EDMyNoteActivityInfoIdentifier extends Identifier {

    public final EncounterIdentifier EncounterIdentifier;

    public EDMyNoteActivityInfoIdentifier(String contactID, String contactDat){
        this(new EncounterIdentifier(contactID, contactDat));
    }

    @Override
    public String getURI() {
        // The field named EncounterIdentifier shadows the type name here, so this call goes to the
        // stored instance.
        return EncounterIdentifier.getURI() + "/activity/edmynote";
    }

    private EDMyNoteActivityInfoIdentifier(EncounterIdentifier encounterIdentifier){
        super(encounterIdentifier);
        this.EncounterIdentifier = encounterIdentifier;
    }

    @Override
    public EDMyNoteActivityInfoIdentifier copy(){
        // The encounter is copied too, so the copy shares no encounter object with this one.
        return new EDMyNoteActivityInfoIdentifier(EncounterIdentifier.copy());
    }
}
