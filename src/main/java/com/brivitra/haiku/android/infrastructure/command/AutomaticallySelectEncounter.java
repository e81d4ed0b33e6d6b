/*
 * Request and Response records of the AutomaticallySelectEncounter command. A request is built
 * either with all four values at once or empty and then filled through its setters. The response
 * reports a Status and a message, and holds the encounter together with a flag that says whether
 * it was newly made rather than found.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.Encounter;

import java.io.Serializable;

/**
 * Finds an encounter of the patient that fits the given provider, department and type, or creates
 * one when none does.
 */
public final class AutomaticallySelectEncounter
{
    private AutomaticallySelectEncounter() {}

    /**
     * Outcome of a selection: a plain success, a success that came with a warning, or a failure.
     */
    public enum Status
    {
        Succeeded, SucceededWithWarning, Failed
    }

    @RecordClass(name = "Epic.Mobile.Clinical.AutomaticallySelectEncounter.Request")
    public static class Request implements Serializable
    {
        private String _patientID;
        private String _providerID;
        private String _departmentID;
        private String _encounterType;

        public Request(String patientID, String providerID, String departmentID, String encounterType)
        {
            _patientID = patientID;
            _providerID = providerID;
            _departmentID = departmentID;
            _encounterType = encounterType;
        }

        /**
         * Leaves every field null until its setter runs.
         */
        public Request() {}

        public String getPatientID()
        {
            return _patientID;
        }

        public String getProviderID()
        {
            return _providerID;
        }

        public String getDepartmentID()
        {
            return _departmentID;
        }

        public String getEncounterType()
        {
            return _encounterType;
        }

        public void setPatientID(String value)
        {
            _patientID = value;
        }

        public void setProviderID(String value)
        {
            _providerID = value;
        }

        public void setDepartmentID(String value)
        {
            _departmentID = value;
        }

        public void setEncounterType(String value)
        {
            _encounterType = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Clinical.AutomaticallySelectEncounter.Response")
    public static class Response implements Serializable
    {
        private Encounter _encounter;
        private Status _status;
        private String _message;
        /**
         * Stays false unless setIsNewEncounter is called, so a response that never sets it reads
         * as an encounter that already existed.
         */
        private boolean _isNewEncounter;

        public Encounter getEncounter()
        {
            return _encounter;
        }

        public Status getStatus()
        {
            return _status;
        }

        public String getMessage()
        {
            return _message;
        }

        public boolean isNewEncounter()
        {
            return _isNewEncounter;
        }

        public void setEncounter(Encounter value)
        {
            _encounter = value;
        }

        public void setStatus(Status value)
        {
            _status = value;
        }

        public void setMessage(String value)
        {
            _message = value;
        }

        /**
         * Named with "Is" while the getter is isNewEncounter; the two refer to the same field.
         */
        public void setIsNewEncounter(boolean value)
        {
            _isNewEncounter = value;
        }
    }
}
