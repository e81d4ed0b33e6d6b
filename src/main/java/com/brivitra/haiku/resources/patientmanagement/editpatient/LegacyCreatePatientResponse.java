package com.brivitra.haiku.resources.patientmanagement.editpatient;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@TransportService
@Exposed(1)
final class LegacyCreatePatientResponse {
    @TransportProperty(transportName="Patient")
    public LegacyCreatedPatient Patient;
    /**
     * Travels as "Message", so renaming this field leaves the transport name unchanged.
     */
    @TransportProperty(transportName="Message")
    public String ErrorMessage;
}
