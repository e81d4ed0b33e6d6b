package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@RecordClass(name="Epic.Mobile.PatientManagement.PatientDemographics")
@Exposed(1)
final class PatientDemographics {
    /**
     * Wire form of the patient's demographics. Everything except DateOfBirth is text, and Races is
     * the only field that holds several values.
     */
    public String FirstName, LastName, LegalSex, NationalIdentifier, PhoneNumber, OtherPhoneNumber, MobilePhoneNumber, ZipCode, EmailAddress, Ethnicity, Language, NoEmailReason;
    public String Races[];
    public Date DateOfBirth;
}
