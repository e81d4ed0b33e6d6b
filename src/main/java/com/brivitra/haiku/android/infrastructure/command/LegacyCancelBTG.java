/*
 * Defines the request and response types for a legacy CancelBTG call named by a URN. The Request
 * is filled once from settings plus patient, encounter-DAT and reason arguments, and its getters
 * carry the wire names; the Response has no fields.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.EpicSettings;

import app.command.TransportProperty;

import java.io.Serializable;

public class LegacyCancelBTG
{
    /**
     * Models the communication legacy CancelBTG command request and response.
     */

    public final static String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2011-08.Services.PatientManager.CancelBTG";

    /**
     * Private, since only the nested types and the constant are used.
     */
    private LegacyCancelBTG()
    {
    }

    public static class Request implements Serializable
    {
        private final String _userId;
        private final String _patId;
        private final String _deptId;
        private final String _encDats;
        private final String _reason;

        /**
         * Reads user and department IDs from settings at construction; all fields are final.
         */
        public Request(EpicSettings settings, String patId, String encDats, String reason)
        {
            _userId = settings.getUserID();
            _patId = patId;
            _deptId = settings.getDepartment().getID();
            _encDats = encDats;
            _reason = reason;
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

        /**
         * The reason argument goes out under the wire name "NoAccessReason".
         */
        @TransportProperty(transportName = "NoAccessReason")
        public String getNoAccessReason()
        {
            return _reason;
        }

        @TransportProperty(transportName = "DeptID")
        public String getDeptId()
        {
            return _deptId;
        }

        @TransportProperty(transportName = "EncDATs")
        public String getEncDats()
        {
            return _encDats;
        }
    }

    /**
     * Carries no data, so a caller only learns whether the call completed.
     */
    public static class Response implements Serializable
    {
        public Response()
        {
        }
    }
}
