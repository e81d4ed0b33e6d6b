package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Entity;

import java.util.Date;

/**
 * Entity for a save. Unlike the wire request, it holds SSN, SexCategoryID, DeptID and facesheet
 * image bytes directly.
 */
public final class SavePatientEntity extends Entity {
    public String PatientID;
    public String FirstName;
    public String LastName;
    public String SSN;
    public String PhoneNumber;
    public String OtherPhoneNumber;
    public String ZipCode;
    public String EmailAddress;
    public String Ethnicity;
    public String Language;
    public String NoEmailReason;
    public String Races[];
    public Date DateOfBirth;
    public String SexCategoryID;
    public String PatientDAT;
    public String DeptID;
    public String Step;
    public String Token;
    public byte[] FacesheetImageData;
}
