/*
 * Carries the request and reply of a command that creates a conversation from a media attachment.
 * The Request holds the file bytes and extension, the document ID, type and description, a
 * chart-link flag, a message, a priority, the participant keys and a patient ID. The Response has
 * the same fields as CreateConversation.Response. Unlike the other records here, neither class is
 * final, so both can be subclassed. Fields are set one by one, and only the priority has a
 * starting value.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the CreateMediaChatConversation command.
 */
public final class CreateMediaChatConversation {
    /**
     * Request definition for the CreateMediaChatConversation command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.CreateMediaChatConversation.Request")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static class Request implements Serializable {

        private String _documentDescription;

        private String _documentID;

        private String _documentType;

        private String _fileExtension;

        // A boolean read through isLinkToChart rather than a get method; it is false unless set.
        private boolean _linkToChart;

        // Holds the caller's array itself: setMediaData keeps the reference and getMediaData
        // returns it, so writes to the array after it is set change the request.
        private byte[] _mediaData;

        private String _message;

        // Starts as Unspecified, so a request built without calling setMessagePriority carries
        // that value rather than null; setting null replaces it.
        private MessagePriority _messagePriority = MessagePriority.Unspecified;

        // Stored as given, not copied; nothing checks that it is non-empty.
        private ArrayList<String> _participantKeys;

        private String _patientID;


        //region Getters.
        public String getDocumentDescription (){
            return _documentDescription;
        }


        public String getDocumentID (){
            return _documentID;
        }


        public String getDocumentType (){
            return _documentType;
        }


        public String getFileExtension (){
            return _fileExtension;
        }


        public byte[] getMediaData (){
            return _mediaData;
        }


        public String getMessage (){
            return _message;
        }

        public MessagePriority getMessagePriority (){ return _messagePriority; }

        public ArrayList<String> getParticipantKeys (){
            return _participantKeys;
        }


        public String getPatientID (){
            return _patientID;
        }


        public boolean isLinkToChart (){
            return _linkToChart;
        }
        //endregion


        //region Setters.
        public void setDocumentDescription (String documentDescription){
            _documentDescription = documentDescription;
        }


        public void setDocumentID (String documentID){
            _documentID = documentID;
        }


        public void setDocumentType (String documentType){
            _documentType = documentType;
        }


        public void setFileExtension (String fileExtension){
            _fileExtension = fileExtension;
        }


        public void setLinkToChart (boolean linkToChart){
            _linkToChart = linkToChart;
        }


        // There is no length limit and no check that the bytes match the file extension.
        public void setMediaData (byte[] mediaData){
            _mediaData = mediaData;
        }


        public void setMessage (String message){
            _message = message;
        }

        public void setMessagePriority (MessagePriority messagePriority){ _messagePriority = messagePriority; }

        public void setParticipantKeys (ArrayList<String> participantKeys){
            _participantKeys = participantKeys;
        }


        public void setPatientID (String patientID){
            _patientID = patientID;
        }
        //endregion
    }

    /**
     * Response definition for the CreateMediaChatConversation command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.CreateMediaChatConversation.Response")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static class Response implements Serializable {

        // Null until set; as in CreateConversation.Response, nothing ties it to the status.
        private Conversation _conversation;

        private String _errorMessage;

        // Reads 0 when never set; its values have no meaning inside this class.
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
