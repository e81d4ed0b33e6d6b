/*
 * Holds the request and response records of the select-deficiencies exchange, each mapped by
 * @RecordClass to a named record. Request carries the message ID and membership, the deficiency
 * IDs to sign and to decline, the decline reason and comment, optional attestation and note
 * details, and the command. Response carries two status integers, charge-capture text and an
 * Alertable. Both are Serializable, which lets a Response travel inside a Bundle, as the order
 * selection screen does.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBCommand;

import java.io.Serializable;
import java.util.Date;

/**
 * The private constructor means this class can't be instantiated; it only holds the two record
 * types.
 */
public final class SelectDeficiencies {
    private SelectDeficiencies() {
    }

    /**
     * Values are stored and returned exactly as given, with no validation and no copying.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.HIM.SelectDeficiencies.Request")
    public static final class Request implements Serializable {
        private String _messageID;
        private String _membership;
        private String[] _signDeficiencies;
        private String[] _declineDeficiencies;
        private String _declineReason;
        private String _declineComment;
        private String[] _attestationText;
        private boolean _pendAttestOnly;
        private String _service;
        private Date _dateOfServiceUTCInstant;
        private Date _attestEditorStartInstant;
        private Date _attestationEditInstant;
        private String _noteID;
        private String _noteDAT;
        private IBCommand _command;

        /**
         * Leaves every reference field null and pendAttestOnly false until setters fill them.
         */
        public Request() {
        }

        /**
         * Initializes a new instance of the {@link SelectDeficiencies.Request}
         * class.
         *
         * @param signDeficiencies, String[]
         * @param declineDeficiencies, String[]
         * @param declineReason, String
         * @param declineComment, String
         */
        public Request(String messageID, String membership, String[] signDeficiencies, String[] declineDeficiencies, String declineReason, String declineComment, IBCommand command) {
            // Used for a plain sign or decline without attestation: the attestation text, service,
            // the three instants and the note fields stay null, and pendAttestOnly is false.
            this(messageID, membership, signDeficiencies, declineDeficiencies, declineReason,
                    declineComment, null, false, null, null, null,
                    null, null, null, command);
        }

        /**
         * Initializes a new instance of the {@link SelectDeficiencies.Request}
         * class.
         *
         * @param signDeficiencies,          String[]
         * @param declineDeficiencies,       String[]
         * @param declineReason,             String
         * @param declineComment,            String
         * @param attestationText,           String[]
         * @param pendAttestOnly,            boolean
         * @param service,                   String
         * @param dateOfServiceUTCInstant,   Date
         * @param attestEditorStartInstant,  Date
         * @param attestationEditTimeInstant,Date
         * @param noteID,                    String
         * @param noteDAT,                   String
         * @param command,                   IBCommand
         */
        public Request(String messageID, String membership, String[] signDeficiencies,
                       String[] declineDeficiencies, String declineReason,
                       String declineComment, String[] attestationText,
                       boolean pendAttestOnly, String service, Date dateOfServiceUTCInstant,
                       Date attestEditorStartInstant, Date attestationEditTimeInstant,
                       String noteID, String noteDAT, IBCommand command) {
            _messageID = messageID;
            _membership = membership;
            // Both arrays are kept by reference, so later changes to the caller's arrays show up
            // in this request.
            _signDeficiencies = signDeficiencies;
            _declineDeficiencies = declineDeficiencies;
            _declineReason = declineReason;
            _declineComment = declineComment;
            _attestationText = attestationText;
            _pendAttestOnly = pendAttestOnly;
            _service = service;
            _dateOfServiceUTCInstant = dateOfServiceUTCInstant;
            _attestEditorStartInstant = attestEditorStartInstant;
            // The parameter attestationEditTimeInstant is stored in the field that
            // getAttestationEditInstant returns.
            _attestationEditInstant = attestationEditTimeInstant;
            _noteID = noteID;
            _noteDAT = noteDAT;
            _command = command;
        }

        public String getMessageID() {
            return _messageID;
        }

        public void setMessageID(String value) {
            _messageID = value;
        }


        public String getMembership() {
            return _membership;
        }

        public void setMembership(String value) {
            _membership = value;
        }


        /**
         * Returns the stored array itself, so changing its elements changes the request.
         */
        public String[] getSignDeficiencies() {
            return _signDeficiencies;
        }

        public void setSignDeficiencies(String[] value) {
            _signDeficiencies = value;
        }


        /**
         * Like getSignDeficiencies, this returns the stored array itself rather than a copy.
         */
        public String[] getDeclineDeficiencies() {
            return _declineDeficiencies;
        }

        public void setDeclineDeficiencies(String[] value) {
            _declineDeficiencies = value;
        }


        public String getDeclineReason() {
            return _declineReason;
        }

        public void setDeclineReason(String value) {
            _declineReason = value;
        }


        public String getDeclineComment() {
            return _declineComment;
        }

        public void setDeclineComment(String value) {
            _declineComment = value;
        }


        public String[] getAttestationText() {
            return _attestationText;
        }

        /**
         * @param attestationText, String[]
         */
        public void setAttestationText(String[] attestationText) {
            _attestationText = attestationText;
        }

        /**
         * Named with get rather than is, and false unless a constructor or setter sets it.
         */
        public boolean getPendAttestOnly() {
            return _pendAttestOnly;
        }

        /**
         * @param pendAttestOnly, boolean
         */
        public void setPendAttestOnly(boolean pendAttestOnly) {
            _pendAttestOnly = pendAttestOnly;
        }

        public String getService() {
            return _service;
        }

        /**
         * @param service, String
         */
        public void setService(String service) {
            _service = service;
        }

        /**
         * Returns the stored Date object itself, so changing it changes the request; the other two
         * instant getters behave the same way.
         */
        public java.util.Date getDateOfServiceUTCInstant() {
            return _dateOfServiceUTCInstant;
        }

        /**
         * @param value, Date
         */
        public void setDateOfServiceUTCInstant(Date value) {
            _dateOfServiceUTCInstant = value;
        }

        public java.util.Date getAttestEditorStartInstant() {
            return _attestEditorStartInstant;
        }

        /**
         * @param value, Date
         */
        public void setAttestEditorStartInstant(Date value) {
            _attestEditorStartInstant = value;
        }

        public java.util.Date getAttestationEditInstant() {
            return _attestationEditInstant;
        }

        /**
         * @param value, Date
         */
        public void setAttestationEditInstant(Date value) {
            _attestationEditInstant = value;
        }

        public String getNoteID() {
            return _noteID;
        }

        /**
         * @param value, String
         */
        public void setNoteID(String value) {
            _noteID = value;
        }

        public String getNoteDAT() {
            return _noteDAT;
        }

        /**
         * @param value, String
         */
        public void setNoteDAT(String value) {
            _noteDAT = value;
        }

        /**
         * Null unless a constructor or setCommand set it.
         */
        public IBCommand getCommand() {
            return _command;
        }

        /**
         * @param command, IBCommand
         */
        public void setCommand(IBCommand command) {
            _command = command;
        }
    }

    /**
     * Fields are filled only through setters, so a new instance holds zeros for the two integers
     * and nulls for the rest.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.HIM.SelectDeficiencies.Response")
    public static final class Response implements Serializable {
        private int _executeAction;
        private int _recipientStatus;
        private String _chargeCaptureInfo;
        private Alertable _alertable;

        /**
         * Initializes a new instance of the {@link SelectDeficiencies.Response}
         * class.
         */
        public Response() {
        }

        public int getExecuteAction() {
            return _executeAction;
        }

        public void setExecuteAction(int value) {
            _executeAction = value;
        }


        public int getRecipientStatus() {
            return _recipientStatus;
        }

        public void setRecipientStatus(int value) {
            _recipientStatus = value;
        }


        public String getChargeCaptureInfo() {
            return _chargeCaptureInfo;
        }

        public void setChargeCaptureInfo(String value) {
            _chargeCaptureInfo = value;
        }


        /**
         * Null when no Alertable was set.
         */
        public Alertable getAlertable() {
            return _alertable;
        }

        public void setAlertable(Alertable value) {
            _alertable = value;
        }

    }
}
