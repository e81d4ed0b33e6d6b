/*
 * Request and response records for closing an encounter tied to an in-basket message, each named
 * by RecordClass for serialization. createRequest builds the Request and drops the command unless
 * it reports use of the legacy command executor for the given capability provider. The Response
 * carries server flags, validation text and a recipient status, and getEncounterClosedStatus folds
 * the closed and can-close flags into one status.
 */
package com.brivitra.inbasket.ibcommand.signencounter;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.Record;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.util.CapabilityProvider;

import java.io.Serializable;

public final class CloseEncounter
{
    @RecordClass(name = "Epic.Mobile.InBasket.CloseEncounter.Request")
    public static final class Request implements Serializable
    {
        private String _messageID;
        private String _membership;
        private IBCommand _command;
        /**
         * Sent as given; this class does not act on it.
         */
        private boolean _needValidation;
        /**
         * Id of the provider chosen as cosigner, sent as given.
         */
        private String _closeEncCosProvID;

        public String getCloseEncCosProvID()
        {
            return _closeEncCosProvID;
        }

        public IBCommand getCommand()
        {
            return _command;
        }

        public String getMembership()
        {
            return _membership;
        }

        public String getMessageID()
        {
            return _messageID;
        }

        public boolean getNeedValidation()
        {
            return _needValidation;
        }

        public void setCloseEncCosProvID(String closeEncCosProvID)
        {
            _closeEncCosProvID = closeEncCosProvID;
        }

        public void setCommand(IBCommand command)
        {
            _command = command;
        }

        public void setMembership(String membership)
        {
            _membership = membership;
        }

        public void setMessageID(String messageID)
        {
            _messageID = messageID;
        }

        public void setNeedValidation(boolean needValidation)
        {
            _needValidation = needValidation;
        }

        public Request()
        {
        }

        public Request(String messageID, String membership, IBCommand command, boolean needValidation, String closeEncCosProvID)
        {
            _messageID = messageID;
            _membership = membership;
            _command = command;
            _needValidation = needValidation;
            _closeEncCosProvID = closeEncCosProvID;
        }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.CloseEncounter.Response")
    public static final class Response implements Serializable
    {
        /**
         * Each status carries a fixed int in value, from 1 for AlreadyClosed to 3 for CannotClose.
         */
        public enum EncounterClosedStatus
        {
            AlreadyClosed(1),
            CanClose(2),
            CannotClose(3);

            public final int value;

            EncounterClosedStatus(int value)
            {
                this.value = value;
            }

        }

        private Record _defaultCloseEncounterProvider;
        private boolean _encounterClosed;
        private boolean _canClose;
        /**
         * Required and recommended validations arrive as single strings, not lists.
         */
        private String _requiredValidations;
        private String _recommendedValidations;
        private boolean _closeEncReqCosign;
        private boolean _closeEncReqPassword;
        /**
         * Stored as an enum although setMessageStatus takes an int.
         */
        private MessageSummaryList.RecipientStatus _messageStatus;
        private String _error;

        public boolean getCanClose()
        {
            return _canClose;
        }

        public boolean getCloseEncReqCosign()
        {
            return _closeEncReqCosign;
        }

        public boolean getCloseEncReqPassword()
        {
            return _closeEncReqPassword;
        }

        public Record getDefaultCloseEncounterProvider()
        {
            return _defaultCloseEncounterProvider;
        }


        /**
         * An encounter that is already closed reports AlreadyClosed even when _canClose is also
         * true. Otherwise _canClose chooses between CanClose and CannotClose, so false and false
         * gives CannotClose.
         */
        public EncounterClosedStatus getEncounterClosedStatus()
        {
            if(_encounterClosed) return EncounterClosedStatus.AlreadyClosed;
            return _canClose ? EncounterClosedStatus.CanClose : EncounterClosedStatus.CannotClose;
        }

        public String getError()
        {
            return _error;
        }

        public MessageSummaryList.RecipientStatus getMessageStatus()
        {
            return _messageStatus;
        }

        public String getRecommendedValidations()
        {
            return _recommendedValidations;
        }

        public String getRequiredValidations()
        {
            return _requiredValidations;
        }

        public boolean isEncounterClosed()
        {
            return _encounterClosed;
        }

        public void setCanClose(boolean canClose)
        {
            _canClose = canClose;
        }

        public void setCloseEncReqCosign(boolean closeEncReqCosign)
        {
            _closeEncReqCosign = closeEncReqCosign;
        }

        public void setCloseEncReqPassword(boolean closeEncReqPassword) {
            _closeEncReqPassword = closeEncReqPassword;
        }

        public void setDefaultCloseEncounterProvider(Record defaultCloseEncounterProvider) {
            this._defaultCloseEncounterProvider = defaultCloseEncounterProvider;
        }

        public void setEncounterClosed(boolean encounterClosed) {
            _encounterClosed = encounterClosed;
        }

        public void setError(String error) {
            _error = error;
        }

        /**
         * Converts the wire int with RecipientStatus.getRecipientStatusFromInt, so
         * getMessageStatus returns the enum.
         */
        public void setMessageStatus(int messageStatus)
        {
            _messageStatus = MessageSummaryList.RecipientStatus.getRecipientStatusFromInt(messageStatus);
        }

        public void setRecommendedValidations(String recommendedValidations)
        {
            _recommendedValidations = recommendedValidations;
        }

        public void setRequiredValidations(String _requiredValidations)
        {
            this._requiredValidations = _requiredValidations;
        }
    }

    /**
     * command must not be null, since it is dereferenced before any check. When the legacy
     * executor does not apply, the request is sent with a null command.
     */
    public static Request createRequest(String messageID, String membership, IBCommand command, boolean needValidation, String closeEncCosProvID, CapabilityProvider capabilityProvider)
    {
        if(!command.getEpicCommand().usesLegacyCommandExecutor(capabilityProvider))
        {
            command = null;
        }

        return new Request(messageID, membership, command, needValidation, closeEncCosProvID);
    }
}
