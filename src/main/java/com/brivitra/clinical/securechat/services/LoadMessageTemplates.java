/*
 * Asks the server over the fragment's connection for the secure-chat message templates, optionally
 * scoped to one patient. loadForPatient fills a Request, wraps it in a Command together with the
 * remote command name and the Response class, and starts it by passing the fragment to
 * beginExecuteWithEvents. Request and Response are serializable records whose annotation names
 * match the command name with a Request or Response suffix.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.Command;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.io.Serializable;
import java.util.ArrayList;

public final class LoadMessageTemplates
{
    public static void loadForPatient(String patientID, HaikuFragment astronaut)
    {
        // With no connection, or one that is not authenticated, nothing is sent and the caller
        // gets no signal. The null test short-circuits, so isConnectionAuthenticated is only
        // called on a non-null connection.
        if ((astronaut.getEpicConnection() == null) || (!astronaut.getEpicConnection().isConnectionAuthenticated()))
        {
            return;
        }

        LoadMessageTemplates.Request chatTemplateReq = new LoadMessageTemplates.Request();
        // A blank patient ID is not copied, so the request goes out with a null patient ID rather
        // than an empty one.
        if (!StringUtilsKt.isBlankText(patientID, true))
        {
            chatTemplateReq.setPatientID(patientID);
        }

        Command<LoadMessageTemplates.Request, LoadMessageTemplates.Response> cmd = new Command<>(astronaut.getEpicConnection(),
                "Epic.Clinical.UnifiedCommunications.SecureChat.LoadMessageTemplates",
                chatTemplateReq,
                LoadMessageTemplates.Response.class);

        cmd.beginExecuteWithEvents(astronaut);
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadMessageTemplates.Request")
    public static final class Request implements Serializable
    {
        /**
         * loadForPatient never sets this, so requests built there carry a null patient DAT.
         */
        private String _patientDAT;
        private String _patientID;

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setPatientDAT(String value)
        {
            _patientDAT = value;
        }

        public void setPatientID(String value)
        {
            _patientID = value;
        }
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadMessageTemplates.Response")
    public static final class Response implements Serializable
    {
        /**
         * Holds whatever list the setter was given, or null until then.
         */
        private ArrayList<ChatMessageTemplate> _messageTemplates;

        public ArrayList<ChatMessageTemplate> getMessageTemplates()
        {
            return _messageTemplates;
        }

        public void setMessageTemplates(ArrayList<ChatMessageTemplate> value)
        {
            _messageTemplates = value;
        }
    }
}
