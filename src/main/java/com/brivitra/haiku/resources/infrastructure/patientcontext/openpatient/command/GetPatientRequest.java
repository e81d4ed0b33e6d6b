/*
 * Transport request for a patient lookup; IDs, DATs and list IDs travel as strings and showTaken
 * as an int.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.util.property.Exposed;

import app.command.TransportService;

@Exposed(1)
@TransportService
final class GetPatientRequest {
    public String PatDATs;
    public String PatIDs;
    public String ListIDs;
    public String ExtDeptID;
    public int showTaken;
}
