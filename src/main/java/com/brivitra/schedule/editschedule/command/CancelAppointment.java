/*
 * Defines the records for cancelling an appointment: the request names a patient and a contact, a
 * reason, a comment, the user's initials and a check-only flag, and the response returns a success
 * flag, an error message and an array of schedule warnings. Both records start empty and are
 * filled only through their setters.
 */
package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.Schedule.CancelAppointment command.
 */
public final class CancelAppointment {
    @RecordClass(name = "Epic.Mobile.Schedule.CancelAppointment.Request")
    public static final class Request implements Serializable {

        /**
         * A primitive boolean, so it defaults to false and, unlike the Boolean flags in other
         * requests, can never be null.
         */
        private boolean _checkOnly;
        private String _comment;
        private String _contactID;
        private String _patientID;
        private String _reason;
        private String _userInitials;

        public boolean getCheckOnly() { return _checkOnly; }

        public String getComment() { return _comment; }

        public String getContactID() { return _contactID; }

        public String getPatientID() { return _patientID; }

        public String getReason() { return _reason; }

        public String getUserInitials() { return _userInitials; }

        public void setCheckOnly(boolean value) { _checkOnly = value; }

        public void setComment(String value) { _comment = value; }

        public void setContactID(String value) { _contactID = value; }

        public void setPatientID(String value) { _patientID = value; }

        public void setReason(String value) { _reason = value; }

        public void setUserInitials(String value) { _userInitials = value; }

    }

    @RecordClass(name = "Epic.Mobile.Schedule.CancelAppointment.Response")
    public static final class Response implements Serializable {

        /**
         * Same warning type as ScheduleAppointment.Response. It stays null unless set.
         */
        private ScheduleAppointment.ScheduleWarning[] _cancelWarnings;
        private String _errorMessage;
        /**
         * Defaults to false, so a response whose success was never set reads as unsuccessful.
         */
        private boolean _success;

        /**
         * Returns the stored array itself, so edits to its elements change this response.
         */
        public ScheduleAppointment.ScheduleWarning[] getCancelWarnings() { return _cancelWarnings; }

        public String getErrorMessage() { return _errorMessage; }

        public boolean getSuccess() { return _success; }

        public void setCancelWarnings(ScheduleAppointment.ScheduleWarning[] value) { _cancelWarnings = value; }

        public void setErrorMessage(String value) { _errorMessage = value; }

        public void setSuccess(boolean value) { _success = value; }

    }
}
