/*
 * Defines the request and response records exchanged to find a conversation. A caller fills a
 * Request with participant keys and a patient ID, and the reply arrives as a Response holding a
 * Conversation, an error message and an integer status. Each class is tagged with a record name
 * through its RecordClass annotation. Both are mutable Serializable beans with no logic beyond
 * field access, so no call order is enforced.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the FindConversation command.
 */
public final class FindConversation {
    /**
     * Request definition for the FindConversation command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.FindConversation.Request")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static final class Request implements Serializable {

        // Held by reference: the setter stores the caller's list and the getter returns that same
        // ArrayList, so later changes to the list show up in this record. It stays null until set.
        private ArrayList<String> _participantKeys;

        private String _patientID;


        //region Getters.
        public ArrayList<String> getParticipantKeys (){
            return _participantKeys;
        }


        public String getPatientID (){
            return _patientID;
        }
        //endregion


        //region Setters.
        public void setParticipantKeys (ArrayList<String> participantKeys){
            _participantKeys = participantKeys;
        }


        public void setPatientID (String patientID){
            _patientID = patientID;
        }
        //endregion
    }

    /**
     * Response definition for the FindConversation command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.FindConversation.Response")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static final class Response implements Serializable {

        private Conversation _conversation;

        private String _errorMessage;

        // Defaults to 0 when never set, and nothing in this file gives particular values a
        // meaning.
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
