/*
 * Serializable record sent as the ClosePatientWorkspace request; its two fields carry the patient
 * ID and encounter DAT of the encounter being closed.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Clinical.ClosePatientWorkspace.Request")
@Exposed(1)
final class ClosePatientWorkspaceRequest implements Serializable {
    public String PatientID;
    public String PatientDAT;
}
