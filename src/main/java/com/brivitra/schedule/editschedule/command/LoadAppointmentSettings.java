/*
 * Holds the request and response records of a command that loads scheduling settings for a chosen
 * combination of contact type, department, episode, patient, provider and visit type, under a
 * given workflow type. The request carries only string IDs and the workflow value. The response
 * returns nothing but a single AppointmentSettings, the same type that
 * GetSettingsAndAppointmentDetails returns.
 */
package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.schedule.editschedule.ScheduleEditType;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.LoadAppointmentSettings command.
 */
public final class LoadAppointmentSettings {
    @RecordClass(name = "Epic.Mobile.PatientManager.LoadAppointmentSettings.Request")
    public static final class Request implements Serializable {

        /**
         * Every choice travels as a string ID, whereas the defaults in AppointmentSettings are
         * Record objects, so a caller that reuses a default has to send its identifier rather than
         * the Record.
         */
        private String _contactTypeID;
        private String _departmentID;
        private String _episodeID;
        private String _patientID;
        private String _providerID;
        private String _visitTypeID;
        /**
         * Null until set; nothing here supplies a default workflow.
         */
        private ScheduleEditType _workflowType;

        public String getContactTypeID() { return _contactTypeID; }

        public String getDepartmentID() { return _departmentID; }

        public String getEpisodeID() { return _episodeID; }

        public String getPatientID() { return _patientID; }

        public String getProviderID() { return _providerID; }

        public String getVisitTypeID() { return _visitTypeID; }

        public ScheduleEditType getWorkflowType() { return _workflowType; }

        public void setContactTypeID(String value) { _contactTypeID = value; }

        public void setDepartmentID(String value) { _departmentID = value; }

        public void setEpisodeID(String value) { _episodeID = value; }

        public void setPatientID(String value) { _patientID = value; }

        public void setProviderID(String value) { _providerID = value; }

        public void setVisitTypeID(String value) { _visitTypeID = value; }

        public void setWorkflowType(ScheduleEditType value) { _workflowType = value; }

    }

    @RecordClass(name = "Epic.Mobile.PatientManager.LoadAppointmentSettings.Response")
    public static final class Response implements Serializable {

        /**
         * Same settings type as GetSettingsAndAppointmentDetails.Response, so the cancel-security
         * default of true applies here too.
         */
        private GetSettingsAndAppointmentDetails.AppointmentSettings _settings;

        /**
         * Returns the stored reference, null when none was set; a caller who changes the returned
         * settings changes this response too.
         */
        public GetSettingsAndAppointmentDetails.AppointmentSettings getSettings() { return _settings; }

        public void setSettings(GetSettingsAndAppointmentDetails.AppointmentSettings value) { _settings = value; }

    }
}
