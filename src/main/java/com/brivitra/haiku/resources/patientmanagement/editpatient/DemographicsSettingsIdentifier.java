package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Identifier;

public final class DemographicsSettingsIdentifier extends Identifier {
    public final String PatientID;

    public DemographicsSettingsIdentifier(String patientID) {
        super(patientID);
        this.PatientID = patientID;
    }

    @Override
    public String getURI() {
        // Patient "123" gives "editpatient/demographicsinfo/123". A null ID appears as "null"
        // through string concatenation.
        return "editpatient/demographicsinfo/"+this.PatientID;
    }

    @Override
    public Identifier copy() {
        return new DemographicsSettingsIdentifier(this.PatientID);
    }
}
