package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.Recipient;
import java.io.Serializable;
import com.brivitra.inbasket.model.Alertable;

/**
 * Transport records of the CreateNewIBMessage command.
 */
public final class CreateNewIBMessage
{
    private CreateNewIBMessage() {}

    /**
     * The request for creating an inbasket message.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.CreateNewIBMessage.Request") public static final class Request implements Serializable
    {
        // _subject - The subject of the message
        private String _subject;
        // _body - The body of the message.
        private String[] _body;
        // _callMe - A value indicating whether or not this message needs a call back.
        private boolean _callMe;
        // _priority - The priority of the message.
        private int _priority;
        // _messageType - The type of the message.
        private String _messageType;
        // _checkedOOCRecipients - The list of out of context recipients that are to be checked for
        // overlap.
        private String _checkedOOCRecipients;
        // _patientID - The id of the patient this message is about.
        private String _patientID;
        // _dismissedPatientBanner - A value indicating whether the user has dismissed the patient
        // banner for this message or not.
        private boolean _dismissedPatientBanner;
        // _recipients - The list of recipients to send this message to.
        private Recipient[] _recipients;

        /**
         * Creates the new request with empty values.
         */
        public Request()
        { }

        /**
         * Gets the body of the message.
         */
        public String[] getBody()
        { return _body; }

        /**
         * Gets a value indicating whether or not this message needs a call back.
         */
        public boolean getCallMe()
        { return _callMe; }

        /**
         * Gets the list of out of context recipients that are to be checked for overlap.
         */
        public String getCheckedOOCRecipients()
        { return _checkedOOCRecipients; }

        /**
         * Gets a value indicating whether the user has dismissed the patient
         * banner for this message or not.
         */
        public boolean getDismissedPatientBanner()
        { return _dismissedPatientBanner; }

        /**
         * Gets the type of the message.
         */
        public String getMessageType()
        { return _messageType; }

        /**
         * Gets the id of the patient this message is about.
         */
        public String getPatientID()
        { return _patientID; }

        /**
         * Gets the priority of the message.
         */
        public int getPriority()
        { return _priority; }

        /**
         * Gets the list of recipients to send this message to.
         */
        public Recipient[] getRecipients()
        { return _recipients; }

        /**
         * Gets the subject of the message
         */
        public String getSubject()
        { return _subject; }

        /**
         * Sets the body of the message.
         * @param body The new value of the body.
         */
        public void setBody(String[] body)
        { _body = body; }

        /**
         * Sets a value indicating whether or not this message needs a call back.
         * @param callMe The new value of the callMe.
         */
        public void setCallMe(boolean callMe)
        { _callMe = callMe; }

        /**
         * Sets the list of out of context recipients that are to be checked for overlap.
         * @param checkedOOCRecipients The new value of the checkedOOCRecipients.
         */
        public void setCheckedOOCRecipients(String checkedOOCRecipients)
        { _checkedOOCRecipients = checkedOOCRecipients; }

        /**
         * Sets a value indicating whether the user has dismissed the patient
         * banner for this message or not.
         * @param dismissedPatientBanner The new value of the dismissedPatientBanner.
         */
        public void setDismissedPatientBanner(boolean dismissedPatientBanner)
        { _dismissedPatientBanner = dismissedPatientBanner; }

        /**
         * Sets the type of the message.
         * @param messageType The new value of the messageType.
         */
        public void setMessageType(String messageType)
        { _messageType = messageType; }

        /**
         * Sets the id of the patient this message is about.
         * @param patientID The new value of the _patientID.
         */
        public void setPatientID(String patientID)
        { _patientID = patientID; }

        /**
         * Sets the priority of the message.
         * @param priority The new value of the priority.
         */
        public void setPriority(int priority)
        { _priority = priority; }

        /**
         * Sets the list of recipients to send this message to.
         * @param recipients The new value of the recipients.
         */
        public void setRecipients(Recipient[] recipients)
        { _recipients = recipients; }

        /**
         * Sets the subject of the message.
         * @param subject The new value of the subject.
         */
        public void setSubject(String subject)
        { _subject = subject; }

        /**
         * Creates a new request with the specified values.
         * @param subject The subject of the message
         * @param body The body of the message.
         * @param callMe A value indicating whether or not this message needs a call back.
         * @param priority The priority of the message.
         * @param messageType The type of the message.
         * @param checkedOOCRecipients The list of out of context recipients that are to be checked for overlap.
         * @param patientID The id of the patient this message is about.
         * @param dismissedPatientBanner A value indicating whether the user has dismissed the patient banner for this message or not.
         * @param recipients The list of recipients to send this message to.
         */
        public Request(String subject,
                                          String[] body,
                                          boolean callMe,
                                          int priority,
                                          String messageType,
                                          String checkedOOCRecipients,
                                          String patientID,
                                          boolean dismissedPatientBanner,
                                          Recipient[] recipients)
        {
            // The arrays are stored as given, not copied, so later changes the caller makes to body or
            // recipients also show up in this request. The no-argument constructor leaves every field
            // at its Java default: null strings and arrays, false flags and a priority of 0.
            _subject = subject;
            _body = body;
            _callMe = callMe;
            // Priority stays a raw int here, while the load responses turn it into a Priority value.
            // The caller has to pass the number that value stands for.
            _priority = priority;
            _messageType = messageType;
            // A single string, not an array, even though it holds a list of recipients. The matching
            // response field has the same type, so a value returned by the server can be sent back
            // unchanged.
            _checkedOOCRecipients = checkedOOCRecipients;
            _patientID = patientID;
            _dismissedPatientBanner = dismissedPatientBanner;
            // Recipients are kept in the order given. Nothing here moves To recipients first the way
            // LoadReplyForwardInfo.Response.setRecipients does.
            _recipients = recipients;
        }
    }

    /**
     * Response for creating an inbasket message.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.CreateNewIBMessage.Response") public static final class Response implements Serializable
    {
        // _checkedOOCRecipients - The list of out of context recipients that are to be checked for
        // overlap.
        private String _checkedOOCRecipients;
        // _errorMessage - The error message to display to the user.
        private Alertable _errorMessage;

        /**
         * Creates a new response with empty values.
         */
        public Response()
        { }

        /**
         * Gets the list of out of context recipients that are to be checked for overlap.
         */
        public String getCheckedOOCRecipients()
        { return _checkedOOCRecipients; }

        /**
         * Gets the error message to display to the user.
         */
        public Alertable getErrorMessage()
        { return _errorMessage; }

        /**
         * Sets the list of out of context recipients that are to be checked for overlap.
         * @param checkedOOCRecipients The new value of the checkedOOCRecipients.
         */
        public void setCheckedOOCRecipients(String checkedOOCRecipients)
        { _checkedOOCRecipients = checkedOOCRecipients; }

        /**
         * Sets the error message to display to the user.
         * @param errorMessage The new value of the errorMessage.
         */
        public void setErrorMessage(Alertable errorMessage)
        { _errorMessage = errorMessage; }
    }
}
