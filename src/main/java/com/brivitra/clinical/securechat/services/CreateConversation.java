/*
 * Carries the request and reply of a command that creates a conversation from participant keys, a
 * patient ID, a first message and a priority. The Response returns the created Conversation with a
 * status code and an error message. Fields are set one by one and read as null, or as zero for the
 * status, until set. Nothing here checks that a request names any participant.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the CreateConversation command.
 */
public final class CreateConversation {
    /**
     * Request definition for the CreateConversation command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.CreateConversation.Request")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static final class Request implements Serializable {

        private String _firstMessage;

        // Unlike CreateMediaChatConversation.Request, this has no default and is null unless set.
        private MessagePriority _messagePriority;

        // Has the same shape as the participant keys of CanConversationRun.Request; the list is
        // stored as given, not copied.
        private ArrayList<String> _participantKeys;

        // A plain ID string that is null until set; no check ties it to the participants.
        private String _patientID;


        //region Getters.
        public String getFirstMessage (){
            return _firstMessage;
        }

        public MessagePriority getMessagePriority() {
            return _messagePriority;
        }

        public ArrayList<String> getParticipantKeys (){
            return _participantKeys;
        }


        public String getPatientID (){
            return _patientID;
        }
        //endregion


        //region Setters.
        public void setFirstMessage (String firstMessage){
            _firstMessage = firstMessage;
        }

        public void setMessagePriority (MessagePriority messagePriority) {
            _messagePriority = messagePriority;
        }

        public void setParticipantKeys (ArrayList<String> participantKeys){
            _participantKeys = participantKeys;
        }


        public void setPatientID (String patientID){
            _patientID = patientID;
        }
        //endregion
    }

    /**
     * Response definition for the CreateConversation command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.CreateConversation.Response")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static final class Response implements Serializable {

        // Null until set; the status and error message are set apart from it, so nothing here ties
        // a non-null conversation to any status value.
        private Conversation _conversation;

        private String _errorMessage;

        // Reads 0 when never set; this class gives its values no meaning.
        private int _status;


        //region Getters.
        public Conversation getConversation (){
            return _conversation;
        }

        public String getErrorMessage (){
            return _errorMessage;
        }

        public int getStatus (){
            return _status;
        }
        //endregion


        //region Setters.
        public void setConversation (Conversation conversation){
            _conversation = conversation;
        }

        public void setErrorMessage (String errorMessage){
            _errorMessage = errorMessage;
        }

        public void setStatus (int status){
            _status = status;
        }
        //endregion
    }
}
