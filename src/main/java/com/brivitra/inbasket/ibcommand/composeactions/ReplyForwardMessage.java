package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.Recipient;
import java.io.Serializable;
import com.brivitra.inbasket.CheckableOrderMerger.RecipientStatus;
import com.brivitra.inbasket.model.Alertable;

/**
 * Transport records of the ReplyForwardMessage command.
 */
public final class ReplyForwardMessage
{
    private ReplyForwardMessage() {}

    /**
     *  The request for replying or forwarding an inbasket message.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ReplyForwardMessage.Request") public static final class Request implements Serializable
    {
        // _command - The command that originated this request.
        private IBCommand _command;
        // _messageID - The id of the message being replied to or forwarded.
        private String _messageID;
        // _membership - The membership of the message to reply to or forward.
        private String _membership;
        // _subject - The subject associated with the message reply / forward.
        private String _subject;
        // _messageContents - The contents of the message to include in the replied / forwarded message.
        private String[] _messageContents;
        // _callMe - A value indicating whether or not this message needs a call back.
        private boolean _callMe;
        // _priority - The priority of the message.
        private int _priority;
        // _recipients - The list of recipients to send this message to.
        private Recipient[] _recipients;
        // _forwardResponsibility - A value indicating whether reassign responsibility option was checked or
        // not.
        private boolean _forwardResponsibility;
        // _checkedOOCRecipients - The list of out of context recipients that are to be checked for overlap.
        private String _checkedOOCRecipients;
        // _dismissedPatientBanner - A value indicating whether the user has dismissed the patient banner or
        // not.
        private boolean _dismissedPatientBanner;

        /**
         * Creates a new request with empty values.
         */
        public Request()
        {
        }

        /**
         * Gets the list of out of context recipients that are to be checked for overlap.
         */
        public String getCheckedOOCRecipients()
        {
            return _checkedOOCRecipients;
        }

        /**
         * Gets the command that originated this request.
         */
        public IBCommand getCommand()
        {
            return _command;
        }

        /**
         * Gets a value indicating whether the user has dismissed the patient banner or not.
         */
        public boolean getDismissedPatientBanner()
        {
            return _dismissedPatientBanner;
        }

        /**
         * Gets a value indicating whether reassign responsibility option was checked or not.
         */
        public boolean getForwardResponsibility()
        {
            return _forwardResponsibility;
        }

        /**
         * Gets the membership of the message to reply to or forward.
         */
        public String getMembership()
        {
            return _membership;
        }

        /**
         * Gets the contents of the message to include in the replied / forwarded message.
         */
        public String[] getMessageContents()
        {
            return _messageContents;
        }

        /**
         * Gets the Id of the message being replied to or forwarded.
         */
        public String getMessageID()
        {
            return _messageID;
        }

        /**
         * Gets the priority of the message.
         */
        public int getPriority()
        {
            return _priority;
        }

        /**
         * Gets the list of recipients to send this message to.
         */
        public Recipient[] getRecipients()
        {
            return _recipients;
        }

        /**
         * Gets the subject associated with the message reply / forward.
         */
        public String getSubject()
        {
            return _subject;
        }

        /**
         * Gets a value indicating whether or not this message needs a call back.
         */
        public boolean isCallMe()
        {
            // This returns the same flag that the constructor's callMe parameter and setCallMe set.
            return _callMe;
        }

        /**
         * Sets a value indicating whether or not this message needs a call back.
         *
         * @param callMe The new value of the callMe.
         */
        public void setCallMe(boolean callMe)
        {
            _callMe = callMe;
        }

        /**
         * Sets the list of out of context recipients that are to be checked for overlap.
         *
         * @param checkedOOCRecipients The new value of the checkedOOCRecipients.
         */
        public void setCheckedOOCRecipients(String checkedOOCRecipients)
        {
            _checkedOOCRecipients = checkedOOCRecipients;
        }

        /**
         * Sets The command that originated this request.
         *
         * @param command The new value of the command.
         */
        public void setCommand(IBCommand command)
        {
            _command = command;
        }

        /**
         * Sets a value indicating whether the user has dismissed the patient banner or not.
         *
         * @param dismissedPatientBanner The new value of the dismissedPatientBanner.
         */
        public void setDismissedPatientBanner(boolean dismissedPatientBanner)
        {
            _dismissedPatientBanner = dismissedPatientBanner;
        }

        /**
         * Sets a value indicating whether reassign responsibility option was checked or not.
         *
         * @param forwardResponsibility The new value of the forwardResponsibility.
         */
        public void setForwardResponsibility(boolean forwardResponsibility)
        {
            _forwardResponsibility = forwardResponsibility;
        }

        /**
         * Sets the membership of the message to reply to or forward.
         *
         * @param membership The new value of the membership.
         */
        public void setMembership(String membership)
        {
            _membership = membership;
        }

        /**
         * Sets the contents of the message to include in the replied / forwarded message.
         *
         * @param messageContents The new value of the messageContents.
         */
        public void setMessageContents(String[] messageContents)
        {
            // The content lines are kept as separate array entries. They are not joined into one
            // string the way LoadReplyForwardInfo.Response.setMessageContent joins them.
            _messageContents = messageContents;
        }

        /**
         * Sets the Id of the message being replied to or forwarded.
         *
         * @param messageID The new value of the messageID.
         */
        public void setMessageID(String messageID)
        {
            _messageID = messageID;
        }

        /**
         * Sets the priority of the message.
         *
         * @param priority The new value of the priority.
         */
        public void setPriority(int priority)
        {
            // The priority is kept as a raw int and sent as given. No conversion to Priority happens
            // on this side.
            _priority = priority;
        }

        /**
         * Sets the list of recipients to send this message to.
         *
         * @param recipients The new value of the recipients.
         */
        public void setRecipients(Recipient[] recipients)
        {
            // The array is stored as given, so the caller's order and later changes carry into the
            // request. Unlike the load response, this setter does not move To recipients first.
            _recipients = recipients;
        }

        /**
         * Sets the subject associated with the message reply / forward.
         *
         * @param subject The new value of the subject.
         */
        public void setSubject(String subject)
        {
            _subject = subject;
        }

        /**
         * Creates a new request with the specified values.
         *
         * @param messageID                The message id of the message to be replied to.
         * @param membership               Membership of the message to be replied to.
         * @param subject                  The subject of the message being replied to.
         * @param messageContents          The message contents.
         * @param callMe                   Value that specifies whether callme is checked or not.
         * @param priority                 The priority of the message.
         * @param forwardResponsibility    Value that specifies whether this message should forward the
         *                                 responsibility to a new user.
         * @param checkedOOCRecipients     The comma separated list of verified OOC recipients.
         * @param dismissedPatientBanner   Value indicating whether the patient banner was dismissed by
         *                                 user.
         * @param command                  The command that started this call.
         * @param recipients               The recipients the message is to be sent to.
         */
        public Request(String messageID,
                                           String membership,
                                           String subject,
                                           String[] messageContents,
                                           boolean callMe,
                                           int priority,
                                           boolean forwardResponsibility,
                                           String checkedOOCRecipients,
                                           boolean dismissedPatientBanner,
                                           IBCommand command,
                                           Recipient[] recipients)
        {
            // The parameter order differs from the field order: command comes second to last and
            // recipients last. Positional callers must follow the parameter order exactly, because
            // several neighbouring parameters share the same type and a swap would still compile.
            _messageID = messageID;
            _membership = membership;
            _subject = subject;
            // The contents array and, below, the recipients array are stored by reference, not copied.
            _messageContents = messageContents;
            _callMe = callMe;
            _priority = priority;
            _forwardResponsibility = forwardResponsibility;
            // A comma-separated list of OOC recipients the user has already confirmed. It is passed
            // through unchanged.
            _checkedOOCRecipients = checkedOOCRecipients;
            _dismissedPatientBanner = dismissedPatientBanner;
            // The command tells reply, reply to all and forward apart for this request. The other
            // fields do not carry that distinction.
            _command = command;
            _recipients = recipients;
        }
    }

    /**
     * Response of the reply or forward request.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ReplyForwardMessage.Response")
    public static final class Response implements Serializable
    {
        // _checkedOOCRecipients - The comma separated list of out of context recipients that have been
        // verified by the user to be valid recipients.
        private String _checkedOOCRecipients;
        // _errorMessage - The error message to display to the user.
        private Alertable _errorMessage;
        // _messageStatus - Status of the sent message.
        private RecipientStatus _messageStatus;

        /**
         * Creates a new response with empty values.
         */
        public Response()
        {
        }

        /**
         * Gets the comma separated list of out of context recipients that have been verified by the user to
         * be valid recipients.
         */
        public String getCheckedOOCRecipients()
        {
            return _checkedOOCRecipients;
        }

        /**
         * Gets the error message to display to the user.
         */
        public Alertable getErrorMessage()
        {
            return _errorMessage;
        }

        /**
         * Gets Status of the sent message.
         */
        public RecipientStatus getMessageStatus()
        {
            return _messageStatus;
        }

        /**
         * Sets the comma separated list of out of context recipients that have been verified by the user to
         * be valid recipients.
         *
         * @param checkedOOCRecipients The new value of the checkedOOCRecipients.
         */
        public void setCheckedOOCRecipients(String checkedOOCRecipients)
        {
            _checkedOOCRecipients = checkedOOCRecipients;
        }

        /**
         * Sets the error message to display to the user.
         *
         * @param errorMessage The new value of the errorMessage.
         */
        public void setErrorMessage(Alertable errorMessage)
        {
            _errorMessage = errorMessage;
        }

        /**
         * Sets Status of the sent message.
         *
         * @param messageStatus The new value of the messageStatus.
         */
        public void setMessageStatus(int messageStatus)
        {
            // The setter takes the raw int and stores it as a RecipientStatus. The getter therefore
            // returns the converted value, not the int, and setter and getter types differ. Whatever
            // getRecipientStatusFromInt yields for the int is what is kept.
            _messageStatus = RecipientStatus.getRecipientStatusFromInt(messageStatus);
        }
    }
}
