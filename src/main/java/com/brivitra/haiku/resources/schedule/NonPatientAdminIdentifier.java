/*
 * Identifies one admin entry by UUID, day and employee, and gives its resource path as "admin/"
 * followed by the UUID. The constructor normalizes the date and empID. Instances made directly,
 * through the builder or by copy therefore all hold values in the same form. NULL_IDENTIFIER is
 * one shared instance with every value null and the sync flag false.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Identifier;
import com.brivitra.util.DateUtil;

import java.util.Date;

public final class NonPatientAdminIdentifier extends Identifier {
    private static final String ADMIN_ENDPOINT = "admin";

    public static final NonPatientAdminIdentifier NULL_IDENTIFIER = new NonPatientAdminIdentifier(null, null, null, false);

    public final String adminUUID;
    public final Date date;
    public final String empID;
    public final boolean isDownloadSync;

    public NonPatientAdminIdentifier(Date date, String adminUUID, String empID, boolean isDownloadSync) {
        // The date passes through DateUtil.startOfDay both for the superclass and for the stored
        // field. A null date skips that call and stays null.
        super(date != null ? DateUtil.startOfDay(date) : null, adminUUID, empID);
        this.date = date != null ? DateUtil.startOfDay(date) : null;
        this.adminUUID = adminUUID;
        // Every run of whitespace is removed, so "12 34\t5" is stored as "12345"; null stays null.
        this.empID = empID != null ? empID.replaceAll("\\s+", "") : null;
        this.isDownloadSync = isDownloadSync;
    }

    @Override
    public NonPatientAdminIdentifier copy() {
        // The values go back through the constructor, so the copy gets the same date and empID
        // handling as the original.
        return new NonPatientAdminIdentifier(DateUtil.copyDate(date), adminUUID, empID, isDownloadSync);
    }

    @Override
    public String getURI() {
        // With a null adminUUID, as in NULL_IDENTIFIER, string concatenation yields "admin/null".
        return ADMIN_ENDPOINT + "/" + adminUUID;
    }

    public static class NonPatientAdminIdentifierBuilder {
        private String adminUUID;
        private Date date;
        private String empId;
        /**
         * Unset fields stay null and this flag stays false, so build() may be called after any
         * subset of the setters.
         */
        private boolean isDownloadSync = false;

        public NonPatientAdminIdentifier build() {
            return new NonPatientAdminIdentifier(date, adminUUID, empId, isDownloadSync);
        }

        public NonPatientAdminIdentifierBuilder setAdminUUID(String adminUUID) {
            this.adminUUID = adminUUID;
            return this;
        }

        public NonPatientAdminIdentifierBuilder setDate(Date date) {
            this.date = date;
            return this;
        }

        public NonPatientAdminIdentifierBuilder setEmpId(String empId) {
            this.empId = empId;
            return this;
        }

        public NonPatientAdminIdentifierBuilder setDownloadSync(boolean isDownloadSync) {
            this.isDownloadSync = isDownloadSync;
            return this;
        }
    }

}
