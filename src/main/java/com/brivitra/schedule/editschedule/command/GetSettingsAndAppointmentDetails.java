/*
 * Holds the request and response records of a command that fetches one appointment's details
 * together with the settings that govern editing it. A caller fills Request with an appointment
 * key and a patient ID. The filled Response groups the appointment's own fields in
 * ModifyAppointmentProperties, the editing settings in AppointmentSettings, and arrays of cancel
 * reasons and home-care episodes. No type here validates or copies data. Apart from the
 * cancel-security flag, every getter returns its field as stored, so an unset object reads as null
 * and an unset primitive boolean as false.
 */
package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.GetSettingsAndAppointmentDetails command.
 */
public final class GetSettingsAndAppointmentDetails {
    /**
     * Both values are plain strings kept exactly as set; nothing checks that either is present or
     * that the appointment belongs to the patient.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.GetSettingsAndAppointmentDetails.Request")
    public static final class Request implements Serializable {

        private String _appointmentDAT;
        private String _patientID;

        public String getAppointmentDAT() { return _appointmentDAT; }

        public String getPatientID() { return _patientID; }

        public void setAppointmentDAT(String value) { _appointmentDAT = value; }

        public void setPatientID(String value) { _patientID = value; }

    }

    @RecordClass(name = "Epic.Mobile.PatientManager.GetSettingsAndAppointmentDetails.Response")
    public static final class Response implements Serializable {

        /**
         * Null unless set, like every object field of this response, so a caller must check each
         * part before reading into it.
         */
        private ModifyAppointmentProperties _appointmentDetails;
        /**
         * Stays null, not an empty array, when never set, so loops over it need a null check
         * first.
         */
        private GenericCategory[] _cancelingReasons;
        /**
         * Kept as generic Record objects; this record gives them no episode-specific shape.
         */
        private Record[] _homeCareEpisodes;
        private AppointmentSettings _settings;

        public ModifyAppointmentProperties getAppointmentDetails() { return _appointmentDetails; }

        public GenericCategory[] getCancelingReasons() { return _cancelingReasons; }

        public Record[] getHomeCareEpisodes() { return _homeCareEpisodes; }

        public AppointmentSettings getSettings() { return _settings; }

        public void setAppointmentDetails(ModifyAppointmentProperties value) { _appointmentDetails = value; }

        public void setCancelingReasons(GenericCategory[] value) { _cancelingReasons = value; }

        public void setHomeCareEpisodes(Record[] value) { _homeCareEpisodes = value; }

        public void setSettings(AppointmentSettings value) { _settings = value; }

    }

    /**
     * LoadAppointmentSettings.Response reuses this same type, so changes here affect both responses.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.AppointmentSettings")
    public static final class AppointmentSettings implements Serializable {

        private boolean _allowStartVisit;
        /**
         * Kept as the raw string that was set; nothing here parses or checks it as a time zone.
         */
        private String _appointmentTZ;
        private GenericCategory _apptNoteRequirementContext;
        private Record _defaultContactType;
        /**
         * A string ID, while the other defaults in this class are Record objects, so it cannot be
         * used where a Record is expected.
         */
        private String _defaultEpisodeID;
        private Record _defaultProvider;
        private Record _defaultVisitType;
        private boolean _homeCare;
        private boolean _isCertPeriodCreating;
        private boolean _isOasisAssessment;
        private boolean _isPatientDeceased;
        private Record _loginDepartment;
        /**
         * Separate from ModifyAppointmentProperties' own TBD flag; the two are never synced here,
         * and each defaults to false.
         */
        private boolean _tbd;
        /**
         * Boxed so that "never set" (null) can be told apart from an explicit false; only the
         * getter reads it, and it turns null into true.
         */
        private Boolean _userHasCancelApptSecurity;
        /**
         * A GenericCategory here, while ScheduleAppointment.Request carries its cancel reason as a
         * plain String, so a value must be converted before it is sent.
         */
        private GenericCategory _reschedulingCancelReason;

        public boolean getAllowStartVisit() { return _allowStartVisit; }

        public String getAppointmentTZ() { return _appointmentTZ; }

        public GenericCategory getApptNoteRequirementContext() { return _apptNoteRequirementContext; }

        public Record getDefaultContactType() { return _defaultContactType; }

        public String getDefaultEpisodeID() { return _defaultEpisodeID; }

        public Record getDefaultProvider() { return _defaultProvider; }

        public Record getDefaultVisitType() { return _defaultVisitType; }

        public boolean isHomeCare() { return _homeCare; }

        public boolean getIsCertPeriodCreating() { return _isCertPeriodCreating; }

        public boolean getIsOasisAssessment() { return _isOasisAssessment; }

        public boolean getIsPatientDeceased() { return _isPatientDeceased; }

        public Record getLoginDepartment() { return _loginDepartment; }

        public boolean isTBD() { return _tbd; }

        /**
         * Traced: null gives true, Boolean.TRUE gives true, Boolean.FALSE gives false, so only an
         * explicit false denies cancelling.
         */
        public boolean getUserHasCancelApptSecurity() {
            //If not set, then default to true.
            return ((_userHasCancelApptSecurity == null) || (_userHasCancelApptSecurity)) ? true : false;
        }

        public GenericCategory getReschedulingCancelReason() { return _reschedulingCancelReason; }

        public void setAllowStartVisit(boolean value) { _allowStartVisit = value; }

        public void setAppointmentTZ(String value) { _appointmentTZ = value; }

        public void setApptNoteRequirementContext(GenericCategory value) { _apptNoteRequirementContext = value; }

        public void setDefaultContactType(Record value) { _defaultContactType = value; }

        public void setDefaultEpisodeID(String value) { _defaultEpisodeID = value; }

        public void setDefaultProvider(Record value) { _defaultProvider = value; }

        public void setDefaultVisitType(Record value) { _defaultVisitType = value; }

        public void setHomeCare(boolean value) { _homeCare = value; }

        public void setIsCertPeriodCreating(boolean value) { _isCertPeriodCreating = value; }

        public void setIsOasisAssessment(boolean value) { _isOasisAssessment = value; }

        public void setIsPatientDeceased(boolean value) { _isPatientDeceased = value; }

        public void setLoginDepartment(Record value) { _loginDepartment = value; }

        public void setTBD(boolean value) { _tbd = value; }

        /**
         * Takes a primitive, so once called the field can never go back to null and the default of
         * true no longer applies.
         */
        public void setUserHasCancelApptSecurity(boolean value) { _userHasCancelApptSecurity = value; }

        public void setReschedulingCancelReason(GenericCategory value) { _reschedulingCancelReason = value; }

    }

    /**
     * This is the appointmentDetails part of Response, under the same
     * PatientManager record namespace.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.ModifyAppointmentProperties")
    public static final class ModifyAppointmentProperties implements Serializable {

        private Record _contactType;
        private Record _department;
        /**
         * An int here, while ScheduleAppointment.Request carries duration as a String, so values must
         * be converted between the two.
         */
        private int _duration;
        private Record _episode;
        private String _note;
        private Record _provider;
        /**
         * One string for the start, while ScheduleAppointment.Request splits date and time into
         * two Date fields, so scheduling from these details needs a parse and a split.
         */
        private String _startInstant;
        /**
         * Defaults to false when unset.
         */
        private boolean _tbd;
        private Record _visitType;

        public Record getContactType() { return _contactType; }

        public Record getDepartment() { return _department; }

        public int getDuration() { return _duration; }

        public Record getEpisode() { return _episode; }

        public String getNote() { return _note; }

        public Record getProvider() { return _provider; }

        public String getStartInstant() { return _startInstant; }

        public boolean isTBD() { return _tbd; }

        public Record getVisitType() { return _visitType; }

        public void setContactType(Record value) { _contactType = value; }

        public void setDepartment(Record value) { _department = value; }

        public void setDuration(int value) { _duration = value; }

        public void setEpisode(Record value) { _episode = value; }

        public void setNote(String value) { _note = value; }

        public void setProvider(Record value) { _provider = value; }

        public void setStartInstant(String value) { _startInstant = value; }

        public void setTBD(boolean value) { _tbd = value; }

        public void setVisitType(Record value) { _visitType = value; }

    }
}
