/*
 * Holds one patient's demographic, visit and display details as public mutable fields with no
 * behavior. String, Date and array fields stay null and booleans stay false until set, so an unset
 * flag reads the same as false.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class PatientEntity extends Entity {
    public String PatientID;
    public String INPID;
    public String PatientName;
    public String Sex;
    public String SexAbbreviation;
    public String SexFull;
    public String Age;
    public String Room;
    public String Bed;
    public String ServiceUnit;
    public String ServiceUnitID;
    public String MRN;
    public String AdmissionDx;
    public String PrimaryDx;
    public String CodeStatus;
    public String Allergies;
    /**
     * Kept separately from the Allergies string, so the two can differ if only one is set.
     */
    public String[] AllergiesList;
    public String AllergyStatusMessage;
    public boolean IsHOV;
    public boolean IsAdmitted;
    /**
     * java.util.Date is mutable, so a holder of this object can change the instant in place.
     */
    public Date AdmissionInstant;
    public boolean IsFromPAC;
    public boolean IsRestricted;
    public String AttendingPhysician;
    public boolean IsVisitClosed;
    public String VIPCode;
    public boolean IsDeceased;
    public String TooltipTitle;
    public String TooltipDetails;
    public String PCP;
    public boolean IsDifferentTimeZone;
    public boolean IsUpToDate;
    public boolean IsTaken;
    public String SSN;
    /**
     * Stored apart from DobString; nothing here keeps the two in step.
     */
    public Date DOB;
    public String DobString;
    public String HomePhone;
    public String Address;
    public String PatientDAT;
    public boolean IsAdmittedRemotely;
    public String LegalName;
    public boolean IsOnLOA;
    public String LOAString;
    public String SexCat;
    public String GenderIdentityAbbreviation;
    public String GenderIdentityTitle;
}
