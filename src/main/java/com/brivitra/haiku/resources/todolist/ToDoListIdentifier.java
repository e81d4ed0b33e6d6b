/*
 * Identifies the to-do list shared data of one encounter and builds its URI from the encounter's
 * URI.
 */
package com.brivitra.haiku.resources.todolist;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class ToDoListIdentifier extends Identifier
{
    public final EncounterIdentifier EncounterIdentifier;

    @Override
    public String getURI()
    {
        // The suffix makes each encounter map to exactly one to-do list URI.
        return EncounterIdentifier.getURI() + "/ToDoList";
    }

    public ToDoListIdentifier(String patientID, String encounterDAT)
    {
        // Builds the encounter identifier from the patient ID and encounter DAT, then delegates.
        this(new EncounterIdentifier(patientID, encounterDAT));
    }

    public ToDoListIdentifier(EncounterIdentifier encounterId)
    {
        super(encounterId);
        EncounterIdentifier = encounterId;
    }

    @Override
    public ToDoListIdentifier copy()
    {
        // Calls the encounter identifier's own copy method instead of sharing that instance with
        // the original.
        return new ToDoListIdentifier(EncounterIdentifier.copy());
    }
}
