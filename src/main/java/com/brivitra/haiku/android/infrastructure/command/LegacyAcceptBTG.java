/*
 * Defines the request and response records for a legacy AcceptBTG service call named by a URN. The
 * Request is built once from settings and call arguments and exposes each value through a getter
 * carrying its wire name. The Response receives the AcceptBTGResult string through an annotated
 * setter and turns it into a success flag.
 */
package com.brivitra.haiku.android.infrastructure.command;

import android.text.TextUtils;

import com.brivitra.communication.EpicSettings;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * Models the communication legacy AcceptBTG command request and response.
 */
public final class LegacyAcceptBTG
{
    /**
     * Private so the class only groups the URN and nested types.
     */
    private LegacyAcceptBTG()
    {
    }

    public static final String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2011-08.Services.PatientManager.AcceptBTG"; //$NON-NLS-1$

    @TransportService
    public static final class Request implements java.io.Serializable
    {
        private final String _userId;
        private final String _patId;
        private final String _reason;
        private final String _comment;
        private final String _deptId;
        private final String _dat;
        private final String _view;

        /**
         * User and department IDs are copied from settings here; every field is final, so the
         * request cannot change after construction.
         */
        public Request(EpicSettings settings, String patientId, String reason, String comment, String dat, String view)
        {
            _userId = settings.getUserID();
            _patId = patientId;
            _reason = reason;
            _comment = comment;
            _deptId = settings.getDepartment().getID();
            _dat = dat;
            _view = view;
        }

        @TransportProperty(transportName = "UserID")
        public String getUserId()
        {
            return _userId;
        }

        @TransportProperty(transportName = "PatID")
        public String getPatId()
        {
            return _patId;
        }

        @TransportProperty(transportName = "Reason")
        public String getReason()
        {
            return _reason;
        }

        @TransportProperty(transportName = "Comment")
        public String getComment()
        {
            return _comment;
        }

        @TransportProperty(transportName = "DeptID")
        public String getDeptId()
        {
            return _deptId;
        }

        /**
         * The dat argument is sent under the wire name "EncDATs", not "DAT".
         */
        @TransportProperty(transportName = "EncDATs")
        public String getDAT()
        {
            return _dat;
        }

        @TransportProperty(transportName = "View")
        public String getView()
        {
            return _view;
        }
    }

    @TransportService
    public static final class Response implements java.io.Serializable
    {
        /**
         * Null until the transport layer calls setResult.
         */
        private String _result;

        public Response()
        {
        }

        /**
         * The annotation on the setter maps the incoming AcceptBTGResult value onto this field.
         */
        @TransportProperty(transportName = "AcceptBTGResult")
        public void setResult(String result)
        {
            _result = result;
        }

        /**
         * Marked local rather than given a transport name, unlike the other annotated members.
         */
        @TransportProperty(local = true)
        public boolean didSucceed()
        {
            // True only for exactly "1": null and "" fail the isEmpty check first, and "0" or " 1"
            // fail equals.
            return !TextUtils.isEmpty(_result) && _result.equals("1"); //$NON-NLS-1$
        }
    }
}
