/*
 * Holds one non-patient admin time entry for an employee, with its times, mileage, hours, comments
 * and pending flag, most of them kept as text. The static helpers turn an entry into a
 * NonPatientAdminIdentifier. They read only adminUUID, date and empId, so the other fields play no
 * part in identifying the entry.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class NonPatientAdmin extends Entity {

   public String empId;
   public String userName;
   public String adminUUID;
   public String mileage;
   public String startTime;
   public String endTime;
   public String driveStartTime;
   public String driveEndTime;
   public Integer prePostTime;
   public double totalHours;
   public boolean tbd;
   public String when;
   public Date date;
   public String comments;
   public boolean adminIsPending;
   public String activityTypeTitle;

    /**
     * Calls the two-argument form with isStartAdminSync set to false.
     */
    public static NonPatientAdminIdentifier fromNonPatientAdmin(NonPatientAdmin admin) {
        return fromNonPatientAdmin(admin, false);
    }

    /**
     * Copies the three key fields into a fresh builder and stores isStartAdminSync as the
     * download-sync flag. A null admin throws NullPointerException at the first field read.
     */
    public static NonPatientAdminIdentifier fromNonPatientAdmin(NonPatientAdmin admin, boolean isStartAdminSync) {
        NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder identifierBuilder = new NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder();
        identifierBuilder.setAdminUUID(admin.adminUUID);
        identifierBuilder.setDate(admin.date);
        identifierBuilder.setEmpId(admin.empId);
        identifierBuilder.setDownloadSync(isStartAdminSync);
        return identifierBuilder.build();
    }

}
