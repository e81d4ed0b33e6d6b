package com.brivitra.haiku.resources.patientmanagement.editpatient;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@TransportService
@Exposed(1)
final class LegacyCreatePatientRequest {
    public String LastName;
    public String FirstName;
    public String SSN;
    /**
     * Sent under the transport name "DOB" rather than the field name.
     */
    @TransportProperty(transportName="DOB")
    public Date DateOfBirth;
    public String Sex;
    public String DeptID;
}
