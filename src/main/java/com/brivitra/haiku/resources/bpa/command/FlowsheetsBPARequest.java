/*
 * Wire request for flowsheet advisories, carrying the action's integer value, the patient ID and
 * the encounter's DAT.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.GetBPAsRequest")
@Exposed(1)
final class FlowsheetsBPARequest {
    public int Action;
    public String PatientDAT;
    public String PatientID;
}
