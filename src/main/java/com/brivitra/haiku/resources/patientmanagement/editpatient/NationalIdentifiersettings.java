package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name="Epic.Mobile.Demographics.NationalIdentifierSettings")
@Exposed(1)
final class NationalIdentifiersettings {
    public String NationalIdentifierLabel, NationalIdentifierPatterns[], NationalIdentifierGhostText;
    public UnknownNationalIdType UnknownNationalIdentifierTypes[];
}
