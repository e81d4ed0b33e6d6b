/*
 * Defines the request and response records for marking a patient call as made, each tagged with a
 * record name for serialization. createRequest fills a Request from the call details and decides
 * whether the originating IBCommand travels with it. The command is attached only when the
 * command's executor check, given the capability provider, reports the legacy strategy; otherwise
 * the command field is left null. The Response carries only an error message.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.util.CapabilityProvider;

import java.io.Serializable;

public final class MarkAsCalled {

    /**
     * Serializable payload with a no-argument constructor and a setter for every field, so it can
     * be built empty and filled field by field as well as through the full constructor.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.MarkAsCalled.Request")
    public static final class Request implements Serializable {
        private String _phoneNumber;
        private String _relation;
        private String _calleeName;
        private String _phoneType;
        private String _messageID;
        private String _contactComment;
        private String _callOutcome;
        /**
         * Neither constructor sets this field; it stays null unless setPatient is called.
         */
        private IBPatient _patient;

        private String _membership;

        private IBCommand _command;

        public Request() {

        }

        /**
         * The parameter order differs from the field order: messageID comes second, then relation,
         * calleeName and phoneType, so callers passing positional strings must follow this order.
         */
        public Request(String phoneNumber, String messageID, String relation, String calleeName, String phoneType, String membership, String contactComment, String callOutcome, IBCommand command) {
            this._phoneNumber = phoneNumber;
            this._messageID = messageID;
            this._relation = relation;
            this._calleeName = calleeName;
            this._phoneType = phoneType;
            this._membership = membership;
            this._command = command;
            this._contactComment = contactComment;
            this._callOutcome = callOutcome;
        }

        public String getCallOutcome() {
            return _callOutcome;
        }

        public String getCalleeName() {
            return _calleeName;
        }

        public IBCommand getCommand() {
            return _command;
        }

        public String getContactComment() {
            return _contactComment;
        }

        public String getMembership() {
            return _membership;
        }

        public String getMessageID() {
            return _messageID;
        }

        public IBPatient getPatient() {
            return _patient;
        }

        public String getPhoneNumber() {
            return _phoneNumber;
        }

        public String getPhoneType() {
            return _phoneType;
        }

        public String getRelation() {
            return _relation;
        }

        public void setCallOutcome(String value) {
            _callOutcome = value;
        }

        public void setCalleeName(String value) {
            _calleeName = value;
        }

        public void setCommand(IBCommand value) {
            _command = value;
        }

        public void setContactComment(String value) {
            _contactComment = value;
        }

        public void setMembership(String value) {
            _membership = value;
        }

        public void setMessageID(String value) {
            _messageID = value;
        }

        public void setPatient(IBPatient value) {
            _patient = value;
        }

        public void setPhoneNumber(String value) {
            _phoneNumber = value;
        }

        public void setPhoneType(String value) {
            _phoneType = value;
        }

        public void setRelation(String value) {
            _relation = value;
        }

    }

    /**
     * The capabilityProvider only picks the strategy and is not stored in the request. command
     * must be non-null, because its getEpicCommand is called before anything else.
     */
    public static Request createRequest(
            String phoneNumber,
            String messageID,
            String relation,
            String calleeName,
            String phoneType,
            String membership,
            String contactComment,
            String callOutcome,
            IBCommand command,
            CapabilityProvider capabilityProvider)
    {
        Request request;
        Boolean legacyStrategy = command.getEpicCommand().usesLegacyCommandExecutor(capabilityProvider);
        // Legacy strategy: the full command is sent along with the call details.
        if(legacyStrategy) {
            request = new Request(phoneNumber, messageID, relation, calleeName, phoneType, membership, contactComment, callOutcome, command);
        }
        else {
            // Non-legacy strategy: the same call details are sent, but the request carries a null
            // command.
            request = new Request(phoneNumber, messageID, relation, calleeName, phoneType, membership, contactComment, callOutcome, null);
        }
        return request;
    }

    /**
     * Reply record whose only content is an error message; it has no other status field.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.MarkAsCalled.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;

        public String getErrorMessage() {
            return _errorMessage;
        }

        public void setErrorMessage(String value) {
            _errorMessage = value;
        }
    }
}
