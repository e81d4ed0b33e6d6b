package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name="Epic.Mobile.Demographics.LoadDemographicsSettings.Request")
@Exposed(1)
final class LoadDemographicsSettingsRequest {
    public String PatientID;
}
