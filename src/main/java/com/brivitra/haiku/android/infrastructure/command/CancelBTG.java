/*
 * Request and Response records of the CancelBTG server command, sent when break-the-glass access
 * is not taken. The request is fixed at construction: it holds user and department from settings,
 * the patient, the encounters concerned and a reason from BTGActivity.NoAccessReason. The response
 * is empty.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.btg.BTGActivity;

import java.io.Serializable;

/**
 * Tells the server that break-the-glass access to a patient's encounters was not taken, and why.
 */
public class CancelBTG
{
    public static final String COMMAND_NAME = "Epic.Mobile.Core.CancelBTG";

    private CancelBTG() {}

    @RecordClass(name = "Epic.Mobile.Core.CancelBTG.Request")
    public static class Request implements Serializable
    {
        private final String _userID;
        private final String _departmentID;
        private final String _patientID;
        private final String[] _encounterDATs;
        /**
         * Typed as BTGActivity's enum, so the reason can only be one of its constants or null.
         */
        private final BTGActivity.NoAccessReason _noAccessReason;

        /**
         * User and department are read from settings at construction.
         */
        public Request(EpicSettings settings, String patientID, String[] encounterDATs, BTGActivity.NoAccessReason noAccessReason)
        {
            // Read from settings at this moment; settings must already have a department.
            _userID = settings.getUserID();
            _departmentID = settings.getDepartment().getID();
            _patientID = patientID;
            _encounterDATs = encounterDATs;
            _noAccessReason = noAccessReason;
        }

        public String getUserID()
        {
            return _userID;
        }

        public String getDepartmentID()
        {
            return _departmentID;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        /**
         * Returns the stored array itself, so changes to it change the request.
         */
        public String[] getEncounterDATs()
        {
            return _encounterDATs;
        }

        public BTGActivity.NoAccessReason getNoAccessReason()
        {
            return _noAccessReason;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.CancelBTG.Response")
    public static class Response implements Serializable
    {
    }
}
