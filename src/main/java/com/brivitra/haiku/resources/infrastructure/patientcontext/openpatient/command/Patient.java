/*
 * Wire record for one patient in a GetPatientResponse, with names for both the record and
 * transport serializers; PatientMapper copies or parses most fields into a PatientEntity.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.property.Exposed;

import app.command.TransportProperty;
import app.command.TransportService;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Patient")
@TransportService
final class Patient {
    /**
     * Sent as "Id" by the transport serializer and mapped to PatientID.
     */
    @TransportProperty(transportName = "Id")
    public String ID;
    public String Name;
    public String DAT;
    public String Room;
    public String Bed;
    public String VIP;
    public String PCP;
    /**
     * Tab-separated; PatientMapper splits it into AllergiesList.
     */
    public String Allergy;
    public boolean Restricted;
    public String Sex;
    public String ServiceUnit;
    public String AdmDx;
    public String PriDx;
    public String Mrn;
    public String Age;
    public String AttendingPhysician;
    public String LoaString;
    public boolean HasPhoto;
    public boolean Taken;
    public boolean Admitted;
    /**
     * Read as two newline-separated parts, abbreviation then full text.
     */
    public String SexCat;
    /**
     * Date string parsed with its zone into the entity's AdmissionInstant.
     */
    public String AdmissionInstant;
    public String INPId;
    // Takes precedence over DobString when present
    @TransportProperty(transportName = "dobString")
    public String legacyDobString;
    public String DobString;
    public String ServiceUnitID;
    /**
     * Parsed with parseInstant, separately from the two DOB strings.
     */
    public String DOB;
    public String SSN;
    public String Address;
    public String HomePhone;
    public String CodeStatus;
    public boolean VisitClosed;
    public boolean AdmittedRemotely;
    public boolean UpToDate;
    public boolean IsFromPAC;
    /**
     * Int flag turned into IsDifferentTimeZone by the mapper.
     */
    public int MTZStatus;

    public String LegalName;

    public String GenderIdentityTitle;
    public String GenderIdentityAbbreviation;
    /**
     * Named differently for each serializer: "IsHOV" as a record property and "isHOV" as a
     * transport property.
     */
    @RecordProperty(transportName = "IsHOV")
    @TransportProperty(transportName = "isHOV")
    public boolean IsHOV;
    public boolean OnLOA;
    public boolean Deceased;
    public String TooltipTitle;
    public String TooltipDetails;
}
