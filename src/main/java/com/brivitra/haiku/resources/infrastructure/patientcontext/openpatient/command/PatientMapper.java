/*
 * Maps the first patient of a GetPatientResponse into a PatientEntity through apply, copying most
 * fields directly and parsing a few: AdmissionInstant and DOB become Dates, SexCat splits into
 * abbreviation and full text, Allergy splits into a list and MTZStatus becomes a boolean. The
 * public static helpers also work alone, and formatRoomBed runs on an already mapped entity. The
 * mapper keeps no state and is shared through INSTANCE.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PatientEntity;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateSerialUtil;

import java.util.Calendar;
import java.util.Date;

public class PatientMapper implements Function<GetPatientResponse, PatientEntity> {
    public static final PatientMapper INSTANCE = new PatientMapper();

    private static final String TAB = Character.toString('\t');
    private static final String NEWLINE = Character.toString('\n');

    /**
     * Null or empty gives null; otherwise the string is parsed together with its zone.
     */
    public static Date parseDate(String isoDate) {
        Date date = null;
        if (isoDate != null && !isoDate.isEmpty()) {
            Calendar calendar = DateSerialUtil.parseCalendarWithZone(isoDate);
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * Splits on tab characters despite the parameter name: "Peanut\tLatex" gives two entries, null
     * gives an empty array, and an empty string gives one empty entry, as String.split does.
     */
    public static String[] splitTabs(String commaSeparatedString) {
        if (commaSeparatedString == null) {
            return new String[0];
        }

        return commaSeparatedString.split(TAB);
    }

    /**
     * Null or empty gives null; unlike parseDate this goes through parseDateWithTime.
     */
    public static Date parseInstant(String isoInstant) {
        Date date = null;
        if (isoInstant != null && !isoInstant.isEmpty()) {
            date = DateSerialUtil.parseDateWithTime(isoInstant);
        }
        return date;
    }

    /**
     * "3A" and "2" give "3A/2"; a null room with "2" gives "2"; "3A" with an empty bed gives "3A";
     * both missing give an empty string, never null.
     */
    public static String formatRoomBed(PatientEntity patient) {
        String room = patient.Room;
        String bed = patient.Bed;

        if (room == null || room.isEmpty()) {
            return bed == null ? "" : bed;
        }
        if (bed == null || bed.isEmpty()) {
            return room;
        }
        return String.format("%s/%s", room, bed);
    }

    /**
     * Needs exactly two newline-separated parts: "M\nMale" gives "M", while "Male" or "M\nMale\nX"
     * gives an empty string. Input must be non-null.
     */
    public static String getLeadingPart(String sexCat) {
        String[] parts = sexCat.split(NEWLINE);
        if (parts.length == 2) {
            return parts[0];
        }

        return "";
    }

    /**
     * Same rule as getLeadingPart but returns the second part, so "M\nMale" gives "Male".
     */
    public static String getTrailingPart(String sexCat) {
        String[] parts = sexCat.split(NEWLINE);
        if (parts.length == 2) {
            return parts[1];
        }

        return "";
    }

    @Override
    public PatientEntity apply(GetPatientResponse transport) {
        // No patients maps to null, not an empty entity; transport itself must be non-null.
        if (transport.Patients == null || transport.Patients.length == 0) {
            return null;
        }

        // Only the first patient is mapped and any others are ignored.
        Patient patient = transport.Patients[0];

        PatientEntity entity = new PatientEntity();

        entity.PatientID = patient.ID;
        entity.PatientName = patient.Name;
        entity.PatientDAT = patient.DAT;

        entity.Room = patient.Room;
        entity.Bed = patient.Bed;

        entity.Sex = patient.Sex;
        entity.ServiceUnit = patient.ServiceUnit;
        entity.AdmissionDx = patient.AdmDx;
        entity.PrimaryDx = patient.PriDx;
        entity.MRN = patient.Mrn;
        entity.Age = patient.Age;
        entity.AttendingPhysician = patient.AttendingPhysician;
        entity.PCP = patient.PCP;
        entity.IsAdmitted = patient.Admitted;
        // Parsed with its zone here, while DOB below uses parseInstant.
        entity.AdmissionInstant = parseDate(patient.AdmissionInstant);

        entity.INPID = patient.INPId;
        entity.IsRestricted = patient.Restricted;
        entity.VIPCode = patient.VIP;
        entity.ServiceUnitID = patient.ServiceUnitID;
        entity.DOB = parseInstant(patient.DOB);
        entity.SSN = patient.SSN;
        entity.Address = patient.Address;
        entity.HomePhone = patient.HomePhone;
        entity.CodeStatus = patient.CodeStatus;
        entity.IsUpToDate  = patient.UpToDate;

        if (patient.legacyDobString != null) entity.DobString = patient.legacyDobString;
        else entity.DobString = patient.DobString;
        entity.IsHOV = patient.IsHOV;

        entity.IsDeceased = patient.Deceased;

        // The int status becomes a boolean, with false passed as the default.
        entity.IsDifferentTimeZone = DateSerialUtil.parseIntBoolean(patient.MTZStatus, false);

        entity.SexCat = patient.SexCat;
        // When SexCat is null, SexFull and SexAbbreviation are left unset.
        if (patient.SexCat != null) {
            entity.SexFull = getTrailingPart(patient.SexCat);
            entity.SexAbbreviation = getLeadingPart(patient.SexCat);
        }

        entity.Allergies = patient.Allergy;
        // Split from the copied entity field, so a null Allergy yields an empty array.
        entity.AllergiesList = splitTabs(entity.Allergies);
        entity.LOAString = patient.LoaString;
        entity.IsAdmittedRemotely = patient.AdmittedRemotely;

        entity.IsTaken = patient.Taken;
        entity.IsVisitClosed = patient.VisitClosed;
        entity.IsFromPAC = patient.IsFromPAC;

        entity.LegalName = patient.LegalName;

        entity.GenderIdentityTitle = patient.GenderIdentityTitle;
        entity.GenderIdentityAbbreviation = patient.GenderIdentityAbbreviation;

        entity.TooltipTitle = patient.TooltipTitle;
        entity.TooltipDetails = patient.TooltipDetails;

        return entity;
    }
}
