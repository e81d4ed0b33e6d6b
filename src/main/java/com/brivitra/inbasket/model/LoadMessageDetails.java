package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.inbasket.CheckableOrderMerger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Transport records of the LoadMessageDetails command.
 */
public final class LoadMessageDetails
{
    private LoadMessageDetails() {}

    /**
     * A request for details of a specific message.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadMessageDetailsRequest")
    public static final class Request implements Serializable
    {
        /**
         * There is no setter for membership. Only the two-argument constructor assigns it, so an
         * instance made with the no-argument constructor keeps it null.
         */
        private String _membership;
        /**
         * Unlike membership, this can be replaced after construction through setMessageID.
         */
        private String _messageID;

        /**
         * Gets membership
         *
         * @return value of membership
         */
        public String getMembership()
        {
            return _membership;
        }

        /**
         * Gets messageID
         *
         * @return value of messageID
         */
        public String getMessageID()
        {
            return _messageID;
        }

        /**
         * Sets messageID
         *
         * @param messageID value of messageID
         */
        public void setMessageID(String messageID)
        {
            this._messageID = messageID;
        }

        /**
         * Creates an instance of this request.
         *
         * @param messageID  the message ID.
         * @param membership The type of user for which you are looking up the in basket message.
         */
        public Request(String messageID, String membership)
        {
            _messageID = messageID;
            _membership = membership;
        }

        /**
         * Creates an instance of this request.
         */
        public Request()
        {

        }
    }

    /**
     * A response containing the details of a message.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadMessageDetailsResponse")
    public static final class Response implements Serializable
    {
        /** The action due from the current user. */
        private ActionDue _actionDue;
        /** Additional message details. */
        private Map<String, String> _additionalMessageDetails;
        /** A list of banners to appear in this view. */
        private Banner[] _banners;
        /** Call information if this is a call message. */
        private CallInformation _callInformation;
        /** All people cc'ed on this message. */
        private String _ccDescription;
        /** A list of commands that the user can execute on this message. */
        private ArrayList<IBCommand> _commands;
        /** The timestamp at which the message was sent, formatted for display to the user. */
        private String _displaySentTime;
        /** An error or warning message that should be displayed to the user. */
        private Alertable _error;
        /** The pre-formatted text of the detail message. */
        private ArrayList<String> _formattedMessageBody;
        /** True if the message has no subject, false otherwise. */
        private boolean _hasNoSubject;
        /** The indicator for the message. */
        private int _indicator;
        /** True if the message is past its due date, false otherwise. */
        private boolean _isOverdue;
        /** True if the message is a pool message, false otherwise. */
        private boolean _isPoolMessage;
        /** The body of the message. */
        private String _messageBody;
        /** The type of the message's details. */
        private String _messageType;
        /** Information about a patient if this message has one. */
        private IBPatient _patient;
        /** The patient warning html provided by HIM */
        private String _patientHIMWarningHTML;
        /** The priority of the message. */
        private CheckableOrderMerger.Priority _priority;
        /** The status of the recipient. */
        private int _recipientStatus;
        /** The report ID that the details of the message represent. */
        private String _reportID;
        /** The responsibility of the logged on user. */
        private int _responsibility;
        /** The sender ID of the message. */
        private String _senderID;
        /** The sender's name. */
        private String _senderName;
        /** The status of the message. */
        private int _status;
        /** The subject of the message. */
        private String _subject;
        /** All people to whom this message is sent. */
        private String _toDescription;

        /**
         * Gets actionDue
         *
         * @return value of actionDue
         */
        public ActionDue getActionDue()
        {
            return _actionDue;
        }

        /**
         * Gets additionalMessageDetails
         *
         * @return value of additionalMessageDetails
         */
        public Map<String, String> getAdditionalMessageDetails()
        {
            // This returns the map passed to setAdditionalMessageDetails, not a copy, and it is null
            // until that call.
            return _additionalMessageDetails;
        }

        /**
         * Gets banners
         *
         * @return value of banners
         */
        public Banner[] getBanners()
        {
            // This returns the stored array itself, not a copy. It is null until setBanners has been
            // called.
            return _banners;
        }

        /**
         * Gets cCDescription
         *
         * @return value of cCDescription
         */
        public String getCCDescription()
        {
            return _ccDescription;
        }

        /**
         * Gets callInformation
         *
         * @return value of callInformation
         */
        public CallInformation getCallInformation()
        {
            return _callInformation;
        }

        /**
         * Gets commands
         *
         * @return value of commands
         */
        public ArrayList<IBCommand> getCommands()
        {
            // This returns the stored list itself, so changes made by the caller alter this response.
            // It is null until setCommands has been called.
            return _commands;
        }

        /**
         * Gets displaySentTime
         *
         * @return value of displaySentTime
         */
        public String getDisplaySentTime()
        {
            return _displaySentTime;
        }

        /**
         * Gets error
         *
         * @return value of error
         */
        public Alertable getError()
        {
            // This is null unless setError has been called.
            return _error;
        }

        /**
         * Gets formattedMessageBody
         *
         * @return value of formattedMessageBody
         */
        public ArrayList<String> getFormattedMessageBody()
        {
            // This is the list passed to setFormattedMessageBody, not a copy. It is kept apart from
            // messageBody, and nothing here keeps the two in step.
            return _formattedMessageBody;
        }

        /**
         * Gets hasNoSubject
         *
         * @return value of hasNoSubject
         */
        public boolean getHasNoSubject()
        {
            // This is set on its own and is never derived from subject, so a non-null subject can
            // still come with true here.
            return _hasNoSubject;
        }

        /**
         * Gets indicator
         *
         * @return value of indicator
         */
        public int getIndicator()
        {
            // The raw int is kept without mapping or range check, and it is 0 until set.
            return _indicator;
        }

        /**
         * Gets isOverdue
         *
         * @return value of isOverdue
         */
        public boolean getIsOverdue()
        {
            return _isOverdue;
        }

        /**
         * Gets isPoolMessage
         *
         * @return value of isPoolMessage
         */
        public boolean getIsPoolMessage()
        {
            return _isPoolMessage;
        }

        /**
         * Gets messageBody
         *
         * @return value of messageBody
         */
        public String getMessageBody()
        {
            return _messageBody;
        }

        /**
         * Gets messageType
         *
         * @return value of messageType
         */
        public String getMessageType()
        {
            return _messageType;
        }

        /**
         * Gets patient
         *
         * @return value of patient
         */
        public IBPatient getPatient()
        {
            return _patient;
        }

        /**
         * Gets patientHIMWarningHTML
         *
         * @return value of patientHIMWarningHTML
         */
        public String getPatientHIMWarningHTML()
        {
            return _patientHIMWarningHTML;
        }

        /**
         * Gets priority
         *
         * @return value of priority
         */
        public CheckableOrderMerger.Priority getPriority()
        {
            // This is null until setPriority has been called.
            return _priority;
        }

        /**
         * Gets recipientStatus
         *
         * @return value of recipientStatus
         */
        public int getRecipientStatus()
        {
            // The raw int is kept as received, and it is 0 until set.
            return _recipientStatus;
        }

        /**
         * Gets reportID
         *
         * @return value of reportID
         */
        public String getReportID()
        {
            return _reportID;
        }

        /**
         * Gets responsibility
         *
         * @return value of responsibility
         */
        public int getResponsibility()
        {
            // The raw int is kept as received, and it is 0 until set.
            return _responsibility;
        }

        /**
         * Gets senderID
         *
         * @return value of senderID
         */
        public String getSenderID()
        {
            return _senderID;
        }

        /**
         * Gets senderName
         *
         * @return value of senderName
         */
        public String getSenderName()
        {
            return _senderName;
        }

        /**
         * Gets status
         *
         * @return value of status
         */
        public int getStatus()
        {
            // The raw int is kept as received, and it is 0 until set. It is held apart from
            // recipientStatus.
            return _status;
        }

        /**
         * Gets subject
         *
         * @return value of subject
         */
        public String getSubject()
        {
            return _subject;
        }

        /**
         * Gets toDescription
         *
         * @return value of toDescription
         */
        public String getToDescription()
        {
            return _toDescription;
        }

        /**
         * Sets actionDue
         *
         * @param actionDue value of actionDue
         */
        public void setActionDue(ActionDue actionDue)
        {
            this._actionDue = actionDue;
        }

        /**
         * Sets additionalMessageDetails
         *
         * @param additionalMessageDetails value of additionalMessageDetails
         */
        public void setAdditionalMessageDetails(Map<String, String> additionalMessageDetails)
        {
            this._additionalMessageDetails = additionalMessageDetails;
        }

        /**
         * Sets banners
         *
         * @param banners value of banners
         */
        public void setBanners(Banner[] banners)
        {
            this._banners = banners;
        }

        /**
         * Sets cCDescription
         *
         * @param cCDescription value of cCDescription
         */
        public void setCCDescription(String cCDescription)
        {
            this._ccDescription = cCDescription;
        }

        /**
         * Sets callInformation
         *
         * @param callInformation value of callInformation
         */
        public void setCallInformation(CallInformation callInformation)
        {
            this._callInformation = callInformation;
        }

        /**
         * Sets commands
         *
         * @param commands value of commands
         */
        public void setCommands(IBCommand[] commands)
        {
            // The array is copied into a new, mutable ArrayList, so later changes to the caller's
            // array do not show here. An empty array gives an empty list, and a null array throws
            // NullPointerException.
            this._commands = new ArrayList<>(Arrays.asList(commands));
        }

        /**
         * Sets displaySentTime
         *
         * @param displaySentTime value of displaySentTime
         */
        public void setDisplaySentTime(String displaySentTime)
        {
            this._displaySentTime = displaySentTime;
        }

        /**
         * Sets error
         *
         * @param error value of error
         */
        public void setError(Alertable error)
        {
            this._error = error;
        }

        /**
         * Sets formattedMessageBody
         *
         * @param formattedMessageBody value of formattedMessageBody
         */
        public void setFormattedMessageBody(ArrayList<String> formattedMessageBody)
        {
            this._formattedMessageBody = formattedMessageBody;
        }

        /**
         * Sets hasNoSubject
         *
         * @param hasNoSubject value of hasNoSubject
         */
        public void setHasNoSubject(boolean hasNoSubject)
        {
            this._hasNoSubject = hasNoSubject;
        }

        /**
         * Sets indicator
         *
         * @param indicator value of indicator
         */
        public void setIndicator(int indicator)
        {
            this._indicator = indicator;
        }

        /**
         * Sets isOverdue
         *
         * @param isOverdue value of isOverdue
         */
        public void setIsOverdue(boolean isOverdue)
        {
            this._isOverdue = isOverdue;
        }

        /**
         * Sets isPoolMessage
         *
         * @param isPoolMessage value of isPoolMessage
         */
        public void setIsPoolMessage(boolean isPoolMessage)
        {
            this._isPoolMessage = isPoolMessage;
        }

        /**
         * Sets messageBody
         *
         * @param messageBody value of messageBody
         */
        public void setMessageBody(String messageBody)
        {
            this._messageBody = messageBody;
        }

        /**
         * Sets messageType
         *
         * @param messageType value of messageType
         */
        public void setMessageType(String messageType)
        {
            this._messageType = messageType;
        }

        /**
         * Sets patient
         *
         * @param patient value of patient
         */
        public void setPatient(IBPatient patient)
        {
            this._patient = patient;
        }

        /**
         * Sets patientHIMWarningHTML
         *
         * @param patientHIMWarningHTML value of patientHIMWarningHTML
         */
        public void setPatientHIMWarningHTML(String patientHIMWarningHTML)
        {
            this._patientHIMWarningHTML = patientHIMWarningHTML;
        }

        /**
         * Sets priority
         *
         * @param priorityInt value of priority
         */
        public void setPriority(int priorityInt)
        {
            // The priority arrives as an int and is stored as the enum from
            // CheckableOrderMerger.Priority.getFromInt, so this setter and getPriority take different
            // types.
            this._priority = CheckableOrderMerger.Priority.getFromInt(priorityInt);
        }

        /**
         * Sets recipientStatus
         *
         * @param recipientStatus value of recipientStatus
         */
        public void setRecipientStatus(int recipientStatus)
        {
            this._recipientStatus = recipientStatus;
        }

        /**
         * Sets reportID
         *
         * @param reportID value of reportID
         */
        public void setReportID(String reportID)
        {
            this._reportID = reportID;
        }

        /**
         * Sets responsibility
         *
         * @param responsibility value of responsibility
         */
        public void setResponsibility(int responsibility)
        {
            this._responsibility = responsibility;
        }

        /**
         * Sets senderID
         *
         * @param senderID value of senderID
         */
        public void setSenderID(String senderID)
        {
            this._senderID = senderID;
        }

        /**
         * Sets senderName
         *
         * @param senderName value of senderName
         */
        public void setSenderName(String senderName)
        {
            this._senderName = senderName;
        }

        /**
         * Sets status
         *
         * @param status value of status
         */
        public void setStatus(int status)
        {
            this._status = status;
        }

        /**
         * Sets subject
         *
         * @param subject value of subject
         */
        public void setSubject(String subject)
        {
            this._subject = subject;
        }

        /**
         * Sets toDescription
         *
         * @param toDescription value of toDescription
         */
        public void setToDescription(String toDescription)
        {
            this._toDescription = toDescription;
        }
    }
}
