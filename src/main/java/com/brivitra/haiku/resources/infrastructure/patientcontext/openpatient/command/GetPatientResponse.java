/*
 * Patient lookup response; PatientMapper reads only its first patient.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.util.property.Exposed;

import app.command.TransportService;

@Exposed(1)
@TransportService
final class GetPatientResponse {

    public Patient[] Patients;
}
