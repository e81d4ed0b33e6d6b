package com.brivitra.inbasket.patientcalls;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.model.ActionDue;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.CallInformation;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.Recipient;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.CheckableOrderMerger.Responsibility;

import java.io.Serializable;

/**
 * Record bound to the wire name below, not to the Java class name. Setters taking an int convert
 * to enums on the way in, so getter and setter types differ for those fields.
 */
@RecordClass(name = "Epic.Mobile.InBasket.PatientCallMessageItem")
public final class LoadPatientCallMessage$PatientCallMessageItem implements Serializable {

    private String _membership;
    private int _type;
    private String _senderName;
    private boolean _showReportButton;
    private Recipient[] _recipients;
    private String[] _RTFNotes;
    private int _recipientStatus;
    private String _messageID;
    private Priority _priority;
    private String _patientHIMWarningHTML;
    private IBPatient _patient;
    private String _HTML;
    private String _additionalReportTitle;
    private Alertable _error;
    private ActionDue _actionDue;
    private Responsibility _responsibility;
    private CallInformation _callInformation;
    private String _sentInstant;
    private String _subject;

    public ActionDue getActionDue() {
        return _actionDue;
    }

    public String getAdditionalReportTitle() {
        return _additionalReportTitle;
    }

    public CallInformation getCallInformation() {
        return _callInformation;
    }

    public Alertable getError() {
        return _error;
    }

    public String getHTML() {
        return _HTML;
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

    public String getPatientHIMWarningHTML() {
        return _patientHIMWarningHTML;
    }

    public Priority getPriority() {
        return _priority;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this item.
     */
    public String[] getRTFNotes() {
        return _RTFNotes;
    }

    public int getRecipientStatus() {
        return _recipientStatus;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this item.
     */
    public Recipient[] getRecipients() {
        return _recipients;
    }

    public String getSenderName() {
        return _senderName;
    }

    public String getSentInstant() {
        return _sentInstant;
    }

    public boolean getShowReportButton() {
        return _showReportButton;
    }

    public String getSubject() {
        return _subject;
    }

    public int getType() {
        return _type;
    }

    public void setActionDue(final ActionDue actionDue) {
        _actionDue = actionDue;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setAdditionalReportTitle(final String additionalReportTitle) {
        _additionalReportTitle = additionalReportTitle;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setCallInformation(final CallInformation callInformation) {
        _callInformation = callInformation;
    }

    public void setError(final Alertable error) {
        _error = error;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setHTML(final String HTML) {
        _HTML = HTML;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setMembership(final String membership) {
        _membership = membership;
    }

    public void setMessageID(final String messageID) {
        _messageID = messageID;
    }

    public void setPatient(final IBPatient patient) {
        _patient = patient;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setPatientHIMWarningHTML(final String patientHIMWarningHTML) {
        _patientHIMWarningHTML = patientHIMWarningHTML;
    }

    /**
     * Takes the raw int code and stores Priority.getFromInt of it. Callers pass the number, not a
     * Priority.
     */
    public void setPriority(final int priority) {
        _priority = Priority.getFromInt(priority);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setRTFNotes(final String[] RTFNotes) {
        _RTFNotes = RTFNotes;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setRecipientStatus(final int recipientStatus) {
        _recipientStatus = recipientStatus;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setRecipients(final Recipient[] recipients) {
        _recipients = recipients;
    }

    /**
     * Takes the raw int code and stores Responsibility.getResponsibilityFromInt of it. The getter
     * returns the enum, not the int.
     */
    public void setResponsibility(int reponsibility) {
        _responsibility = Responsibility.getResponsibilityFromInt(reponsibility);
    }

    /**
     * Marked local, unlike the plain getters above it.
     */
    @RecordProperty(local = true)
    public Responsibility getResponsibility() {
        return _responsibility;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSenderName(final String senderName) {
        _senderName = senderName;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSentInstant(final String sentInstant) {
        _sentInstant = sentInstant;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setShowReportButton(final boolean showReportButton) {
        _showReportButton = showReportButton;
    }

    public void setSubject(final String subject) {
        _subject = subject;
    }

    public void setType(final int type) {
        _type = type;
    }

    /**
     * Derived from _type rather than stored: a type of 3 gives "3". Marked local like
     * getResponsibility.
     */
    @RecordProperty(local = true)
    public String getTypeString() {
        return Integer.toString(_type);
    }

}
