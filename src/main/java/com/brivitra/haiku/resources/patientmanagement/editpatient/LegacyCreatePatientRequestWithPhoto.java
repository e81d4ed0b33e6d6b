package com.brivitra.haiku.resources.patientmanagement.editpatient;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@TransportService
@Exposed(1)
final class LegacyCreatePatientRequestWithPhoto {
    public String LastName;
    public String FirstName;
    public String DeptID;
    public byte[] FileData;
}
