package com.brivitra.haiku.resources.patientmanagement.editpatient;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@TransportService
@Exposed(1)
final class LegacyCreatedPatient {
    @TransportProperty(transportName="Id")
    public String PatientID;
    @TransportProperty(transportName="Name")
    public String PatientName;

    public LegacyCreatedPatient() {}
}
