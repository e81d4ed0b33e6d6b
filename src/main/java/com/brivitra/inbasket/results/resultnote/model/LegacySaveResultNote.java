/*
 * Request and response records for an older form of the save-result-note command. The Request is
 * built from a SaveResultNote.Request. Most fields are copied unchanged, while the recipients
 * array, the responsible user index and the responsibility flag are packed into one encoded
 * string. The Response holds the success flag, the checked users and the error title and message.
 */
package com.brivitra.inbasket.results.resultnote.model;

import com.brivitra.communication.serialization.RecordClass;
import app.command.TransportProperty;

import java.io.Serializable;

public final class LegacySaveResultNote {

    /**
     * The request and response record names append ".Request" and ".Response" to this base name.
     */
    public static final String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2012-03.Services.InBasket.SaveResultNote";

    @RecordClass(name = COMMAND_NAME + ".Request")
    public static final class Request implements Serializable {

        public Request(SaveResultNote.Request request) {
            // The responsibility counts as set only when it equals "1", so getResponsibility must
            // not return null here.
            setRecipients(request.getRecipients(), request.getResponsibleUserIndex(), request.getResponsibility().equals("1"));
            setPatientID(request.getPatientID());
            setEncounterDAT(request.getEncounterDAT());
            setMessageID(request.getMessageID());
            setOrders(request.getOrders());
            setImportance(request.getImportance());
            setResponsibility(request.getResponsibility());
            setLockFlag(request.getLockFlag());
            setResponsibleUserIndex(request.getResponsibleUserIndex());
            setMembership(request.getMembership());
            setNoteText(request.getNoteText());
            setCheckedUsers(request.getCheckedUsers());
        }

        private String _recipients;

        /**
         * Encoded list of recipients.
         */
        public String getRecipients() {
            return _recipients;
        }

        /**
         * Separator placed between the parts of the encoded recipient string.
         */
        private static final String C6_SEPARATOR = "?c6?";

        @TransportProperty(local = true)
        public void setRecipients(String[] values, String responsibleUserIdx, boolean needsResponsible) {
            _recipients = "";
            for (String value : values) {
                _recipients += C6_SEPARATOR + value;
            }
            if (needsResponsible) {
                _recipients = responsibleUserIdx + _recipients;
            } else {
                _recipients = "0" + _recipients;
            }
            if (values.length == 0) {
                _recipients = "0" + C6_SEPARATOR;
            }

            _recipients = values.length + C6_SEPARATOR + _recipients;
        }

        private String _patientID;

        public String getPatientID() {
            return _patientID;
        }

        public void setPatientID(String value) {
            _patientID = value;
        }

        private String _encounterDAT;

        public String getEncounterDAT() {
            return _encounterDAT;
        }

        public void setEncounterDAT(String value) {
            _encounterDAT = value;
        }

        private String _messageID;

        public String getMessageID() {
            return _messageID;
        }

        public void setMessageID(String value) {
            _messageID = value;
        }

        private String _orders;

        public String getOrders() {
            return _orders;
        }

        public void setOrders(String value) {
            _orders = value;
        }

        private String _importance;

        public String getImportance() {
            return _importance;
        }

        public void setImportance(String value) {
            _importance = value;
        }

        private String _responsibility;

        public String getResponsibility() {
            return _responsibility;
        }

        public void setResponsibility(String value) {
            _responsibility = value;
        }

        private String _lockFlag;

        public String getLockFlag() {
            return _lockFlag;
        }

        public void setLockFlag(String value) {
            _lockFlag = value;
        }

        private String _responsibleUserIndex;

        public String getResponsibleUserIndex() {
            return _responsibleUserIndex;
        }

        public void setResponsibleUserIndex(String value) {
            _responsibleUserIndex = value;
        }

        private String _membership;

        public String getMembership() {
            return _membership;
        }

        public void setMembership(String value) {
            _membership = value;
        }

        private String _noteText;

        public String getNoteText() {
            return _noteText;
        }

        public void setNoteText(String value) {
            _noteText = value;
        }

        private String _checkedUsers;

        public String getCheckedUsers() {
            return _checkedUsers;
        }

        public void setCheckedUsers(String value) {
            _checkedUsers = value;
        }
    }

    /**
     * Filled from the server reply through its setters; every field starts as null.
     */
    @RecordClass(name = COMMAND_NAME + ".Response")
    public static final class Response implements Serializable {

        private String _success;

        public String getSuccess() {
            return _success;
        }

        public void setSuccess(String value) {
            _success = value;
        }

        private String _checkedUsers;

        public String getCheckedUsers() {
            return _checkedUsers;
        }

        public void setCheckedUsers(String value) {
            _checkedUsers = value;
        }

        private String _errorTitle;

        public String getErrorTitle() {
            return _errorTitle;
        }

        public void setErrorTitle(String value) {
            _errorTitle = value;
        }

        private String _errorMsg;

        public String getErrorMsg() {
            return _errorMsg;
        }

        public void setErrorMsg(String value) {
            _errorMsg = value;
        }
    }

    /**
     * The class exists only to hold the nested record classes.
     */
    private LegacySaveResultNote() {
        // Static class; no instances
    }
}
