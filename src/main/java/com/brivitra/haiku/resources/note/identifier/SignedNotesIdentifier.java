package com.brivitra.haiku.resources.note.identifier;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * Identifies one page of signed notes. Offset and Count go to the base identifier but not into the
 * URI, so every page has the same URI.
 */
public final class SignedNotesIdentifier extends Identifier {

    public final EncounterIdentifier EncounterIdentifier;
    public final String DepartmentID;
    public final int Offset;
    public final int Count;

    public SignedNotesIdentifier(String contactID, String contactDAT,
                                 String departmentID, int offset, int count){

        this(new EncounterIdentifier(contactID, contactDAT), departmentID, offset, count);
    }

    @Override
    public String getURI() {
        return EncounterIdentifier.getURI() + "/activity/notes";
    }

    /**
     * Offset and count are stored as given, with no range check; negative values pass through.
     */
    public SignedNotesIdentifier(EncounterIdentifier encounterIdentifier, String departmentID, int offset, int count){

        super(encounterIdentifier, departmentID, offset, count);

        EncounterIdentifier = encounterIdentifier;
        DepartmentID = departmentID;
        Offset = offset;
        Count = count;
    }

    @Override
    public SignedNotesIdentifier copy(){
        return new SignedNotesIdentifier(EncounterIdentifier.copy(), DepartmentID, Offset, Count);
    }
}
