/*
 * Request and Response records of the AcceptBTG server command. The request is filled once in its
 * constructor and has no setters. The response has no fields, so a finished call carries nothing
 * back but whether it succeeded.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Records that the user broke the glass to open a patient's encounters, with the reason and
 * explanation given.
 */
public class AcceptBTG
{
    /**
     * Same prefix as the two record names below.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.Core.AcceptBTG";

    /**
     * Holds only the nested records and is never instantiated.
     */
    private AcceptBTG() {}

    @RecordClass(name = "Epic.Mobile.Core.AcceptBTG.Request")
    public static class Request implements Serializable
    {
        private final String _userID;
        private final String _departmentID;
        private final String _patientID;
        private final String _reason;
        private final String _comment;
        /**
         * The array is kept as passed, so later changes the caller makes to it show in the
         * request.
         */
        private final String[] _encounterDATs;
        private final String _view;

        /**
         * User and department are read from settings at construction.
         */
        public Request(EpicSettings settings, String patientID, String reason, String comment, String[] encounterDATs, String view)
        {
            // User and department are copied from settings now, so later changes to settings leave
            // this request as it is; settings must already have a department.
            _userID = settings.getUserID();
            _departmentID = settings.getDepartment().getID();
            _patientID = patientID;
            _reason = reason;
            _comment = comment;
            _encounterDATs = encounterDATs;
            _view = view;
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

        public String getReason()
        {
            return _reason;
        }

        public String getComment()
        {
            return _comment;
        }

        public String[] getEncounterDATs()
        {
            return _encounterDATs;
        }

        public String getView()
        {
            return _view;
        }
    }

    /**
     * No fields: success is the only result.
     */
    @RecordClass(name = "Epic.Mobile.Core.AcceptBTG.Response")
    public static class Response implements Serializable
    {
    }
}
