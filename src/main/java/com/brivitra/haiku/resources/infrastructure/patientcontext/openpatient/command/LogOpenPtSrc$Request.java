/*
 * Request record that LogOpenPtSrcActivityCommand fills with patient ID, encounter DAT, OR case ID
 * and source activity value before sending.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Core.GetPatientContextMenu.Request")
final class LogOpenPtSrc$Request {
    public String PatientID;
    public String PatientDAT;
    public String ORCaseID;
    public String SourceActivity;
}
