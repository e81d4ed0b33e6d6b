package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name="Epic.Mobile.Demographics.UnknownNationalIdType")
@Exposed(1)
final class UnknownNationalIdType {
    public String Name, FakeIDString;
}
