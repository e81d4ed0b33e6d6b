/*
 * Holds the summary fields of one in-basket message as a mutable, serializable bean that
 * implements InBasketMessage, leaving processAdditionalSummaryInformation for subclasses to
 * define. Setters take raw strings and ints and convert some of them into booleans and enums as
 * they store them. Query methods such as isResponsibilityTaken, hasReplyToAll and
 * isCommandSupported are derived from those stored values. Answers that depend on the folder
 * change only after setFolder has been called; until then they fall back to the message's own
 * fields or return false.
 */
package com.brivitra.inbasket.model;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.MessageFolder;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.CheckableOrderMerger.RecipientStatus;
import com.brivitra.inbasket.CheckableOrderMerger.Responsibility;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.communication.serialization.RecordProperty;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.HashMap;

public abstract class AbstractInBasketMessage implements Serializable, InBasketMessage {

    private String _highlightsHTML;
    private String _reroutedBannerMessage;
    private String _membership;
    private String _sentInstant;
    private int _status;
    private int _indicator;
    private int _type;
    private String _genderTitle;
    private String _genderAbbv;
    private String _patientID;
    private Patient _patient;
    private String _patientName;
    private String _patientDisplayName;
    private String _patientDemographics;
    private String _subject;
    private String _toDescription;
    private MessageSummaryList.RecipientStatus _recipientStatus;
    private Responsibility _responsibility;
    private MessageFolder<? extends InBasketMessage> _folder;
    private boolean _hasNoSubject;
    private String _ccDescription;
    private String _messageID;
    private Priority _priority;
    private boolean _directToUser;
    /**
     * Combined with _directToUser and _RecipientPoolValid in hasReplyToAll; both are filled from
     * strings by setHasOtherRecipients and setRecipientPoolValid.
     */
    private boolean _HasOtherRecipients;
    private boolean _RecipientPoolValid;
    private String _respTakenMessage;
    private boolean _isOverdue;
    private boolean _isPoolMessage;
    private String _encounterDate;

    private String _legacySnippet;

    /**
     * Created once in the constructor and never reassigned, so setEditRetractErrorTitle and
     * setEditRetractErrorMsg can write into it without null checks.
     */
    private Alertable _editRetractError;

    private String _mtzWarning;

    private boolean _isDeferred;

    // region InBasketMessage

    protected AbstractInBasketMessage() {
        // Callers of getEditRetractError share this single instance, so titles and messages set
        // later show up in it.
        _editRetractError = new Alertable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Alertable getEditRetractError() {
        return _editRetractError;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHighlightsHTML() {
        return _highlightsHTML;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMembership() {
        return _membership;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSentInstant() {
        return _sentInstant;
    }

    public int getStatus() {
        return _status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIndicator() {
        return _indicator;
    }

    public int getType() {
        return _type;
    }

    public String getGenderTitle() {
        return _genderTitle;
    }

    public String getGenderAbbv() {
        return _genderAbbv;
    }

    public String getPatientID() {
        return _patientID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public Patient getPatient() {
        return _patient;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPatientName() {
        return _patientName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPatientDisplayName() {
        return _patientDisplayName;
    }

    public String getPatientDemographics() {
        return _patientDemographics;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubject() {
        return _subject;
    }

    public String getToDescription() {
        return _toDescription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public RecipientStatus getRecipientStatus() {
        return _recipientStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public boolean isNewMessage() {
        // The constant comes first in the equals call, so an unset recipient status gives false
        // rather than throwing; isMessageDone and isUserResponsible use the same order.
        return RecipientStatus.New.equals(getRecipientStatus());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public boolean isMessageDone() {
        return RecipientStatus.Done.equals(getRecipientStatus());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Responsibility getResponsibility() {
        return _responsibility;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public boolean isUserResponsible() {
        return Responsibility.User.equals(getResponsibility());
    }

    public String getReroutedBannerMessage() {
        return _reroutedBannerMessage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public boolean isResponsibilityTaken() {
        // Starts as true only when another user holds responsibility, and the result can only
        // narrow from there.
        boolean hasUserResponsibility = getResponsibility().equals(Responsibility.OtherUser);
        // With no folder the raw OtherUser check stands. With a folder whose settings have
        // responsibility disabled, an OtherUser message reports false. Example: OtherUser with no
        // folder gives true, and the same message in a folder with responsibility disabled gives
        // false.
        if (getFolder() != null) {
            final boolean isResponsibilityEnabled = getFolder().getSettings().getResponsibilityEnabled();
            hasUserResponsibility = (isResponsibilityEnabled && hasUserResponsibility);
        }
        return hasUserResponsibility;
    }

    @RecordProperty(local = true)
    public boolean hasResponsibleEntity() {
        final Responsibility responsibility = getResponsibility();
        // Calls equals on the stored value, so responsibility must be set first. It is true for
        // User, OtherUser and UserPool and false for any other value.
        return responsibility.equals(Responsibility.User) ||
                responsibility.equals(Responsibility.OtherUser) ||
                responsibility.equals(Responsibility.UserPool);
    }

    @RecordProperty(local = true)
    public final MessageFolder getFolder() {
        // Stays null until setFolder is called, and hasCommands and isCommandSupported check for
        // that null.
        return _folder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public void setFolder(final MessageFolder folder) {
        _folder = folder;
    }

    public boolean getHasNoSubject() {
        return _hasNoSubject;
    }

    public void setHasNoSubject(boolean hasNoSubject) {
        this._hasNoSubject = hasNoSubject;
    }

    public String getCcDescription() {
        return _ccDescription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageID() {
        return _messageID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Priority getPriority() {
        return _priority;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public boolean hasDirectToUser() {
        return _directToUser;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public boolean hasReplyToAll() {
        // True when there are other recipients. Otherwise it is true only when the message is not
        // direct to the user and the recipient pool is valid. Example: other recipients false,
        // direct true and pool valid true gives false; the same values with direct false give
        // true.
        return (_HasOtherRecipients || (!hasDirectToUser() && _RecipientPoolValid));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public String getRespTakenMessage() {
        return _respTakenMessage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEncounterDAT() {
        return _encounterDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOverdue() {
        return _isOverdue;
    }

    @Override
    public boolean isPoolMessage() {
        return _isPoolMessage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @RecordProperty(local = true)
    public String getLegacySnippet() {
        return _legacySnippet;
    }

    @RecordProperty(local = true)
    public boolean isHasOtherRecipients() {
        return _HasOtherRecipients;
    }

    @RecordProperty(local = true)
    public boolean isRecipientPoolValid() {
        return _RecipientPoolValid;
    }

    @RecordProperty(local = true)
    public boolean isDeferred() {
        return this._isDeferred;
    }

    // endregion

    public String getMTZWarning() {
        return _mtzWarning;
    }

    public void setHighlightsHTML(String highlightsHTML) {
        _highlightsHTML = highlightsHTML;
    }

    public void setReroutedBannerMessage(String reroutedBannerMessage) {
        _reroutedBannerMessage = reroutedBannerMessage;
    }

    public void setMembership(String membership) {
        _membership = membership;
    }

    public void setSentInstant(String sentInstant) {
        _sentInstant = sentInstant;
    }

    public void setStatus(int status) {
        _status = status;
    }

    public void setIndicator(int indicator) {
        _indicator = indicator;
    }

    public void setType(int type) {
        _type = type;
    }

    public void setGenderTitle(String genderTitle) {
        _genderTitle = genderTitle;
    }

    public void setGenderAbbv(String genderAbbv) {
        _genderAbbv = genderAbbv;
    }

    public void setPatientID(String patientID) {
        _patientID = patientID;
    }

    @RecordProperty(local = true)
    public void setPatient(Patient patient) {
        _patient = patient;
    }

    public void setPatientName(String patientName) {
        _patientName = patientName;
    }

    public void setPatientDisplayName(String patientDisplayName) {
        _patientDisplayName = patientDisplayName;
    }

    public void setPatientDemographics(String patientDemographics) {
        _patientDemographics = patientDemographics;
    }

    public void setSubject(String subject) {
        _subject = subject;
    }

    public void setToDescription(String toDescription) {
        _toDescription = toDescription;
    }

    @RecordProperty(local = true)
    public void setRecipientStatus(RecipientStatus recipientStatus) {
        _recipientStatus = recipientStatus;
    }

    @RecordProperty(local = true)
    public void setResponsibility(Responsibility responsibility) {
        _responsibility = responsibility;
    }

    public void setCcDescription(String ccDescription) {
        _ccDescription = ccDescription;
    }

    public void setMessageID(String messageID) {
        _messageID = messageID;
    }

    /**
     * The stored value is the enum that Priority.getFromInt returns, so getPriority never gives
     * back the raw int.
     */
    public void setPriority(int priority) {
        _priority = Priority.getFromInt(priority);
    }

    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public void setDirectToUser(boolean directToUser) {
        _directToUser = directToUser;
    }

    @RecordProperty(local = true)
    public void setHasOtherRecipients(String otherRecipients) {
        // Passes false as the second argument to parseBoolean, while setRecipientPoolValid passes
        // true.
        _HasOtherRecipients = DateSerialUtil.parseBoolean(otherRecipients, false);
    }

    @RecordProperty(local = true)
    public void setRecipientPoolValid(String recipientPool) {
        // Unlike the other string flags, this passes true as the second parseBoolean argument.
        _RecipientPoolValid = DateSerialUtil.parseBoolean(recipientPool, true);
    }

    /**
     * String overload of setDirectToUser. It writes the same field as the boolean version and
     * passes false as the second argument to parseBoolean.
     */
    public void setDirectToUser(String directToUser) {
        this._directToUser = DateSerialUtil.parseBoolean(directToUser, false);
    }

    /**
     * Int overloads of setRecipientStatus and setResponsibility convert through the enums' own
     * factory methods, so the same fields can be filled from either numbers or enum values.
     */
    public void setRecipientStatus(int recipientStatus) {
        _recipientStatus = RecipientStatus.getRecipientStatusFromInt(recipientStatus);
    }

    public void setResponsibility(int responsibility) {
        _responsibility = Responsibility.getResponsibilityFromInt(responsibility);
    }

    @RecordProperty(local = true)
    public void setRespTakenMessage(String respTakenMessage) {
        _respTakenMessage = respTakenMessage;
    }

    @RecordProperty(transportName = "Encounter")
    public void setEncounterDAT(String encounterDate) {
        _encounterDate = encounterDate;
    }

    /**
     * Writes into the shared Alertable instead of replacing it, so any reference already returned
     * by getEditRetractError sees the change.
     */
    public void setEditRetractErrorTitle(String title) {
        _editRetractError.setTitle(title);
    }

    public void setEditRetractErrorMsg(String message) {
        _editRetractError.setMessage(message);
    }

    @RecordProperty(local = true)
    public void setLegacySnippet(String legalSnippet) {
        _legacySnippet = legalSnippet;
    }

    // region Processing

    public void setAdditionalSummaryInfo(final HashMap<String, String> metadata) {
        // The only way outside the class hierarchy to reach processAdditionalSummaryInformation,
        // since that hook is protected and abstract.
        processAdditionalSummaryInformation(metadata);
    }

    /**
     * Do additional processing on the metadata to extract additional information. Implementers with custom metadata can do additional processing on the data they store
     * on the object.
     *
     * @param metadata the metadata to process.
     */
    protected abstract void processAdditionalSummaryInformation(final HashMap<String, String> metadata);

    public void setIsOverdue(boolean isOverDue) {
        this._isOverdue = isOverDue;
    }

    public void setIsPoolMessage(boolean isPoolMessage) {
        this._isPoolMessage = isPoolMessage;
    }

    public void setMTZWarning(String mtzWarning) {
        this._mtzWarning = mtzWarning;
    }

    @Override
    @RecordProperty(local = true)
    public void setDeferred(boolean isDeferred) {
        this._isDeferred = isDeferred;
    }

    // endregion

    @RecordProperty(local = true)
    public boolean hasCommands() {
        // Returns false when no folder is set; otherwise the folder decides.
        return getFolder() != null && getFolder().hasCommands();
    }

    @Override
    @RecordProperty(local = true)
    public boolean isCommandSupported(final InBasketCommand command) {
        // Needs a folder and a non-null responsibility, because hasResponsibleEntity dereferences
        // it. The folder receives the command together with whether any user, other user or user
        // pool is responsible.
        return getFolder() != null && getFolder().canPerform(command, hasResponsibleEntity());
    }
}
