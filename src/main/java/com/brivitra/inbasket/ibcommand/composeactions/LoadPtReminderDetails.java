package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.inbasket.ComposerPatientBanner;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.Recipient;

/**
 * Transport records of the LoadPtReminderDetails command.
 */
public final class LoadPtReminderDetails
{
    private LoadPtReminderDetails() {}

    /**
     * The request for loading the details of a patient reminder.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadPtReminderDetails.Request") public static final class Request implements Serializable
    {
        // _membership - The membership of the message being replied to.
        private String _membership;
        // _messageID - The id of the message sent by the sender.
        private String _messageID;

        /**
         * Creates a new request with empty values.
         */
        public Request()
        { }

        /**
         * Gets the membership of the message being replied to.
         */
        public String getMembership()
        { return _membership; }

        /**
         * Gets the id of the message sent by the sender.
         */
        public String getMessageID()
        { return _messageID; }

        /**
         * Sets the membership of the message being replied to.
         * @param membership The new value of the membership.
         */
        public void setMembership(String membership)
        { _membership = membership; }

        /**
         * Sets the id of the message sent by the sender.
         * @param messageID The new value of the messageID.
         */
        public void setMessageID(String messageID)
        { _messageID = messageID; }
    }

    /**
     * The Response for loading the details of a patient reminder.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadPtReminderDetails.Response") public static final class Response implements Serializable
    {
        // _patient - The patient for the reminder.
        private IBPatient _patient;
        // _patientBanner - The patient banner to display on the compose message view.
        private ComposerPatientBanner _patientBanner;
        // _priority - priority of the message.
        private Priority _priority;
        // _recipient - The recipient for this message.
        private Recipient _recipient;
        // _subject - The subject for the reminder.
        private String _subject;

        /**
         * Creates a new response with empty values.
         */
        public Response()
        { }

        /**
         * Gets the patient for the reminder.
         */
        public IBPatient getPatient()
        { return _patient; }

        /**
         * Gets the patient banner to display on the compose message view.
         */
        public ComposerPatientBanner getPatientBanner()
        { return _patientBanner; }

        /**
         * Gets the message to display in the patient banner, or an empty string if there is no banner.
         */
        public String getPatientBannerMessage()
        { return _patientBanner != null ? _patientBanner.getMessage() : ""; }

        /**
         * Gets the priority of the message.
         */
        public Priority getPriority()
        { return _priority; }

        /**
         * Gets the recipient for this message.
         */
        public Recipient getRecipient()
        { return _recipient; }

        /**
         * Gets a value indicating whether the patient banner should show or not for this message.
         */
        public boolean getShowPatientBanner()
        { return _patientBanner != null && _patientBanner.getShowBanner(); }

        /**
         * Gets the subject for the reminder.
         */
        public String getSubject()
        { return _subject; }

        /**
         * Sets the patient for the reminder.
         * @param patient The new value of the patient.
         */
        public void setPatient(IBPatient patient)
        { _patient = patient; }

        /**
         * Sets the patient banner to display on the compose message view.
         * @param patientBanner The new value of the patientBanner.
         */
        public void setPatientBanner(ComposerPatientBanner patientBanner)
        { _patientBanner = patientBanner; }

        /**
         * Sets the message to display in the patient banner, creating the banner if needed.
         * @param message The new value of the message to set.
         */
        public void setPatientBannerMessage(String message)
        {
            // Both banner setters create the banner on demand with type 0. The message and the show
            // flag can therefore arrive in either order without one wiping out the other.
            if (_patientBanner == null)
            {
                _patientBanner = new ComposerPatientBanner();
                // Type 0 is set only when the banner is created here. A banner passed to
                // setPatientBanner keeps its own type.
                _patientBanner.setType(0);
            }
            _patientBanner.setMessage(message);
        }

        /**
         * Sets the priority of the message.
         * @param priority The new value of the priority.
         */
        public void setPriority(int priority)
        { _priority = Priority.getFromInt(priority); }

        /**
         * Sets the recipient for this message.
         * @param recipient The new value of the recipient.
         */
        public void setRecipient(Recipient recipient)
        { _recipient = recipient; }

        /**
         * Sets a value indicating whether the patient banner should show or not for this message.
         * @param showPatientBanner The new value of the showPatientBanner.
         */
        public void setShowPatientBanner(boolean showPatientBanner)
        {
            // Calling this after setPatientBannerMessage reuses the same banner object. Calling it
            // first creates the banner that the message later fills.
            if (_patientBanner == null)
            {
                _patientBanner = new ComposerPatientBanner();
                _patientBanner.setType(0);
            }
            _patientBanner.setShowBanner(showPatientBanner);
        }

        /**
         * Sets the subject for the reminder.
         * @param subject The new value of the subject.
         */
        public void setSubject(String subject)
        { _subject = subject; }
    }
}
