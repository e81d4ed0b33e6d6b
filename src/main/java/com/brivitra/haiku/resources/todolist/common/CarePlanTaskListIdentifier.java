package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/*
* Identifies a to-do list that the user can access throughout an encounter. Contains all encounter level information needed to load
* and save the task list
*/
public final class CarePlanTaskListIdentifier extends Identifier {

    public final EncounterIdentifier encounterIdentifier;

    @Override
    public String getURI() {
        return encounterIdentifier.getURI() + "/CarePlanTaskList";
    }

    public CarePlanTaskListIdentifier(String patientID, String encounterDAT) {
        this(new EncounterIdentifier(patientID, encounterDAT));
    }

    public CarePlanTaskListIdentifier(EncounterIdentifier encounterIdentifier) {
        super(encounterIdentifier);
        this.encounterIdentifier = encounterIdentifier;
    }

    @Override
    public CarePlanTaskListIdentifier copy() {
        // Copies the encounter identifier instead of sharing it with the original.
        return new CarePlanTaskListIdentifier(this.encounterIdentifier.copy());
    }
}
