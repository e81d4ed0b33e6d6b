/*
 * Holds the request and response records of a command that schedules an appointment, and also
 * sends cancel and reschedule data, and the warning record its response returns. The caller fills
 * Request with string IDs, a duration string, separate Date values for date and time, notes, and
 * flags for TBD, home care and whether to schedule at all. Response reports the resulting
 * appointment key, a confirmed flag, an error message and an array of ScheduleWarning records.
 * Like the other records, these types only store what is set: no checks, no copies, and unset
 * objects read as null.
 */
package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Transport records of the Epic.Mobile.Schedule.ScheduleAppointment command.
 */
public final class ScheduleAppointment {
    @RecordClass(name = "Epic.Mobile.Schedule.ScheduleAppointment.Request")
    public static final class Request implements Serializable {

        /**
         * Free text stored as given; nothing limits its length or content.
         */
        private String _appointmentNotes;
        private String _cancelComments;
        /**
         * A plain string, not the GenericCategory form used for cancel reasons in
         * AppointmentSettings.
         */
        private String _cancelReason;
        private String _contactTypeID;
        /**
         * Date and time are kept as two separate Date fields that this record never merges or
         * checks. The setters store the caller's mutable Date instance, so changing it afterwards
         * changes the request.
         */
        private Date _date;
        private String _departmentID;
        /**
         * A string, so an int duration such as 30 from ModifyAppointmentProperties must be sent as
         * "30".
         */
        private String _duration;
        private String _episodeID;
        /**
         * The only boxed flag in this request. setHomeCare takes a primitive, so once set the
         * field can never return to null.
         */
        private Boolean _homeCare;
        private String _patientID;
        private String _providerID;
        private String _rescheduledFromContactID;
        /**
         * Primitive, so it is false unless set to true.
         */
        private boolean _scheduleAppointment;
        /**
         * Also primitive and false by default, so an unset request is never TBD.
         */
        private boolean _tbd;
        private Date _time;
        private String _visitTypeID;

        public String getAppointmentNotes() { return _appointmentNotes; }

        public String getCancelComments() { return _cancelComments; }

        public String getCancelReason() { return _cancelReason; }

        public String getContactTypeID() { return _contactTypeID; }

        public Date getDate() { return _date; }

        public String getDepartmentID() { return _departmentID; }

        public String getDuration() { return _duration; }

        public String getEpisodeID() { return _episodeID; }

        /**
         * Unboxes _homeCare, and reads false unless setHomeCare was called first.
         */
        public boolean getHomeCare() { return _homeCare != null && _homeCare; }

        public String getPatientID() { return _patientID; }

        public String getProviderID() { return _providerID; }

        public String getRescheduledFromContactID() { return _rescheduledFromContactID; }

        public boolean getScheduleAppointment() { return _scheduleAppointment; }

        public boolean isTBD() { return _tbd; }

        public Date getTime() { return _time; }

        public String getVisitTypeID() { return _visitTypeID; }

        public void setAppointmentNotes(String value) { _appointmentNotes = value; }

        public void setCancelComments(String value) { _cancelComments = value; }

        public void setCancelReason(String value) { _cancelReason = value; }

        public void setContactTypeID(String value) { _contactTypeID = value; }

        public void setDate(Date value) { _date = value; }

        public void setDepartmentID(String value) { _departmentID = value; }

        public void setDuration(String value) { _duration = value; }

        public void setEpisodeID(String value) { _episodeID = value; }

        public void setHomeCare(boolean value) { _homeCare = value; }

        public void setPatientID(String value) { _patientID = value; }

        public void setProviderID(String value) { _providerID = value; }

        public void setRescheduledFromContactID(String value) { _rescheduledFromContactID = value; }

        public void setScheduleAppointment(boolean value) { _scheduleAppointment = value; }

        public void setTBD(boolean value) { _tbd = value; }

        public void setTime(Date value) { _time = value; }

        public void setVisitTypeID(String value) { _visitTypeID = value; }

    }

    @RecordClass(name = "Epic.Mobile.Schedule.ScheduleAppointment.Response")
    public static final class Response implements Serializable {

        private String _appointmentDAT;
        /**
         * False unless set, so a response that never set it reads as unconfirmed.
         */
        private boolean _confirmed;
        /**
         * Null unless set; an unset message does not by itself mean that scheduling succeeded, so
         * read it together with the confirmed flag.
         */
        private String _errorMessage;
        /**
         * Same warning type as CancelAppointment.Response. It is null unless set, and the getter
         * returns the stored array, not a copy.
         */
        private ScheduleWarning[] _scheduleWarnings;

        public String getAppointmentDAT() { return _appointmentDAT; }

        public boolean getConfirmed() { return _confirmed; }

        public String getErrorMessage() { return _errorMessage; }

        public ScheduleWarning[] getScheduleWarnings() { return _scheduleWarnings; }

        public void setAppointmentDAT(String value) { _appointmentDAT = value; }

        public void setConfirmed(boolean value) { _confirmed = value; }

        public void setErrorMessage(String value) { _errorMessage = value; }

        public void setScheduleWarnings(ScheduleWarning[] value) { _scheduleWarnings = value; }

    }

    /**
     * Its record name sits in a different namespace from this command's own request and response
     * records.
     */
    @RecordClass(name = "Epic.Access.Scheduling.ScheduleWarning")
    public static final class ScheduleWarning implements Serializable {

        private String _warningCode;
        /**
         * An array of text lines for one code; null unless set, and returned without copying, so
         * changes to it through the getter alter this record.
         */
        private String[] _warningText;

        public String getWarningCode() { return _warningCode; }

        public String[] getWarningText() { return _warningText; }

        public void setWarningCode(String value) { _warningCode = value; }

        public void setWarningText(String[] value) { _warningText = value; }

    }
}
