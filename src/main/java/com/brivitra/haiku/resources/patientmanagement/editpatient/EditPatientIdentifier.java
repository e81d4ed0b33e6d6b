package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Identifier;

public final class EditPatientIdentifier extends Identifier {
    public final String PatientID;

    public EditPatientIdentifier(String patientID) {
        super(patientID);
        this.PatientID = patientID;
    }

    @Override
    public String getURI() {
        // Patient "123" gives "patientmanagement/editpatient/123". A null ID appears as "null" in
        // the URI.
        return "patientmanagement/editpatient/"+this.PatientID;
    }

    @Override
    public Identifier copy() {
        return new EditPatientIdentifier(this.PatientID);
    }
}
