/*
 * Models one in-basket message whose properties are filled and read by name through
 * TransportProperty annotations. Most getters and setters are paired with one of the string
 * constants below. Much of the state lives in a summary object of type T, which the constructor
 * builds by reflection from getMessageSummaryClass, and many accessors just forward to it. The
 * record key, body, banner text, paging values and recipient details are kept in fields here
 * instead. Several setters convert their input on the way in: they parse strings with fallback
 * values, derive the summary's snippet from the body, or mark the object as a list summary. Two
 * helpers split packed strings, one for phone numbers and one for security pairs.
 */
package com.brivitra.inbasket;

import android.text.TextUtils;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.inbasket.ibcommand.composeactions.ComposeData;
import com.brivitra.inbasket.model.AbstractInBasketMessage;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBBanner;
import com.brivitra.util.DateSerialUtil;

import app.command.TransportProperty;

import java.io.Serializable;
import java.util.HashMap;

/**
 * T must be both a summary model type and Serializable, so the summary held in _messageSummary can
 * be serialized along with this message.
 */
public abstract class AbstractInbasketMessage<T extends AbstractInBasketMessage & Serializable> implements Serializable, MessageSummaryList<T>, ComposeData {
    /**
     * Packed mnemonic and flag pairs read by secForMnemonic. It is a public field set from
     * outside, and it is only split once applCoreSecurityLoaded is true.
     */
    public String applCoreSecString;
    /// Transport fields
    private static final String HTML_TEXT_MESSAGE = "htmlTextMessage";

    private static final String PATIENT_NAME = "patientName";
    private static final String PATIENT_DEMOGRAPHICS = "patientDemographics";
    private static final String PATIENT_DISPLAY_NAME = "patientDisplayName";
    private static final String PATIENT = "Patient";
    private static final String PATIENT_ID = "patientID";
    private static final String PATIENT_PHONE_NUMBERS = "patientPhoneNumbers";
    private static final String PATIENT_VISIT_DAT = "patientVisitDAT";
    /**
     * Bound to setIndicator(String) and getIndicator. The constant name and its string value
     * differ, so search by the constant, not the text.
     */
    private static final String INDICATOR = "AbnormalCritical";
    private static final String TIME = "Time";
    private static final String INSTANT = "Instant";
    private static final String MEMBERSHIP = "Membership";
    private static final String RESPONSIBILITY = "responsibility";
    private static final String MSG_SUBJECT = "MsgSubject";
    /**
     * LIMIT, DEFERRED_COUNT and MORE_TO_LOAD are paging values for a message list. They are stored
     * here rather than on the summary.
     */
    private static final String LIMIT = "Limit";
    private static final String DEFERRED_COUNT = "DeferredCount";
    private static final String MORE_TO_LOAD = "MoretoLoad";
    private static final String RESP_PERSON = "respPerson";
    private static final String RECIPIENT_STATUS = "Status";
    private static final String LAST_MSG_IDENTIFIER = "LastMsgIdentifier";
    private static final String CALL_ME = "callMe";
    private static final String TO_DESCRIPTION = "toDescription";
    private static final String CC_DESCRIPTION = "ccDescription";
    private static final String IS_POOL_MESSAGE = "isPoolMessage";
    private static final String MTZ_WARNING = "MTZWarning";
    private static final String PRIORITY = "Priority";
    private static final String SUBJECT = "Subject";

    /// Other Recipient Info
    private static final String OR_FIELD = "ORField";
    private static final String OR_NAME = "ORName";
    private static final String OR_KEY = "ORKey";
    private static final String OR_TYPE = "ORType";
    private static final String OR_MEM = "ORMem";
    private static final String OR_INVALID_MSG = "ORInvalidMsg";
    private static final String OR_VALID = "ORValid";
    private static final String OR = "OR";

    /// Indirect Recipient Pool Info
    private static final String INDIRECT_FIELD = "IndirectField";
    private static final String INDIRECT_NAME = "IndirectName";
    private static final String INDIRECT_KEY = "IndirectKey";
    private static final String INDIRECT_ID = "IndirectID";
    private static final String INDIRECT_POOL_VALID_RECIPIENT = "IndirectPoolValidRecip";

    /// Fields for Transport
    private static final String BANNER_TEXT = "BannerText";
    private static final String GENDER_ABBV = "GenderAbbv";
    private static final String GENDER_TITLE = "GenderTitle";
    private static final String DIRECT = "Direct";
    private static final String IS_PDR_MSG = "isPDRMsg";

    private static final String REROUTED_BANNER_MESSAGE = "reroutedBannerMessage";

    private static final String RECORD_KEY = "RecordKey";

    private static final String SENDER_INACTIVE = "senderInactive";
    private static final String SENDER_INACTIVE_MSG = "senderInactiveMsg";

    /**
     * These two names bind to boolean-typed setters, unlike most transport setters here, which
     * take strings and parse them.
     */
    private static final String HAS_NO_SUBJECT = "HasNoSubject";
    private static final String HAS_NO_MSG_SUBJECT = "HasNoMsgSubject";
    private static final String RESP_TAKEN_MSG = "RespTakenMsg";

    private static final String EDIT_RETRACT_ERROR_TITLE = "EditRetractErrorTitle";
    private static final String EDIT_RETRACT_ERROR_MESSAGE = "EditRetractErrorMsg";

    private static final String BODY = "message";
    private static final String ACTION_PAST_DUE = "actionPastDue";

    /**
     * Created once in the constructor and never replaced. Every forwarding accessor reads and
     * writes this one object, so it is the single store for those properties.
     */
    private final T _messageSummary;
    /**
     * Derived by setCallme alongside _callmeNumber: true exactly when the number string is
     * non-empty.
     */
    private boolean _callme;
    private String _callmeNumber;
    private String _lastMessageIdentifier;
    private String _time;
    private int _limit;
    /**
     * Stays 0 until setDeferredMessageCount runs, and that setter also falls back to 0.
     */
    private int _deferredMessageCount = 0;
    private boolean _moreToLoad;
    private String _respPerson;
    private String _recordKey;
    /**
     * Only setMoreToLoad changes this, and only to true. An object that never received
     * MORE_TO_LOAD reports false from isMessageListSummary.
     */
    private boolean _isMessageListSummary;

    private boolean _senderInactive;
    private String _senderInactiveMessage;
    private boolean _hasNoSubject;
    private boolean _hasNoMsgSubject;


    /**
     * Starts as an empty string, so getBody and getHtmlMessageBody return "" rather than null
     * before their setters run.
     */
    private String _body = "";
    private String _htmlMessageBody = "";

    private String _bannerText;

    private static final String ID = "ID";

    /**
     * Regular expressions meant for String.split. The backslash makes | and ^ literal, since both
     * are regex operators.
     */
    protected static final String ESCAPE_PIPE = "\\|";
    protected static final String ESCAPE_UPCARET = "\\^";
    /**
     * Upper bound on the legacy snippet length, applied before tag replacement in
     * formatMsgSnippet.
     */
    private static final int MSG_SNIPPET_MAX_LEN = 200;

    /**
     * Regex separators for secForMnemonic. Each escaped question mark is literal, so the patterns
     * match the markers ?c6? between pairs and ?c9? between a mnemonic and its flag.
     */
    private static final String ESCAPE_C6 = "\\?c6\\?";
    private static final String ESCAPE_C9 = "\\?c9\\?";

    /**
     * Gate for secForMnemonic: while false, every mnemonic reports no access without touching
     * applCoreSecString.
     */
    public boolean applCoreSecurityLoaded = false;

    private String _resultSubject;
    private String _RecipientPoolKey;

    private String _RecipientPoolName;

    private String _RecipientPoolID;

    private String _OtherRecipientField;

    private String _OtherRecipientNames;

    private String _OtherRecipientKey;

    private String _OtherRecipientType;

    private String _OtherRecipientMembership;

    private String _OtherRecipientInvalidMsg;

    private String _OtherRecipientValid;

    /**
     * Packed phone-number string. It starts as "", which makes getPhoneNumbersArray return null
     * until setPatientHasPhoneNumbers supplies data.
     */
    private String _patientHasPhoneNumbers = "";

    /**
     * Holds 0 before setRecipientPoolAsCC runs, while that setter's own fallback is 1.
     */
    private int _RecipientPoolAsCC;

    /**
     * Truncates first and replaces tags second, so a tag cut at the 200-character boundary stays
     * partial. A 250-character body keeps only its first 200 characters. Each <nl> becomes a space
     * plus newline, each <br> a single space, and outer whitespace is trimmed. The input must be
     * non-null because length() is called on it.
     */
    private static String formatMsgSnippet(String htmlBody) {
        //truncate body to 200 chars, reformat the newlines and breaks, then trim whitespace
        String snippet = (htmlBody.length() > MSG_SNIPPET_MAX_LEN) ? htmlBody.substring(0, MSG_SNIPPET_MAX_LEN) : htmlBody;
        return snippet.replace("<nl>", " \n")
                .replace("<br>", " ")
                .trim();
    }

    /**
     * Runs before any subclass constructor body or field initializer. The summary therefore exists
     * before any setter can forward to it.
     */
    protected AbstractInbasketMessage() {
        try {
            // Reflection requires T to have an accessible no-argument constructor. The two checked
            // exceptions are rethrown unchecked, so a bad summary class fails the construction of
            // the whole message.
            _messageSummary = getMessageSummaryClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @TransportProperty(local = true)
    public IBBanner getMessageListBanner() {
        // Returns null, not an empty banner, when the text is null or empty. A fresh IBBanner is
        // built on every call, so callers do not share one instance.
        IBBanner bannerToDisplay = null;
        if (!TextUtils.isEmpty(getBannerText())) {
            bannerToDisplay = new IBBanner();
            bannerToDisplay.setMessage(getBannerText());
        }
        return bannerToDisplay;
    }

    @Override
    @TransportProperty(local = true)
    public boolean isCallme() {
        return _callme;
    }

    @TransportProperty(transportName = CALL_ME)
    public void setCallme(String number) {
        // The number must be non-null. An empty string turns call-me off while still storing "" as
        // the number.
        _callme = number.length() > 0;
        _callmeNumber = number;
    }

    @TransportProperty(local = true)
    public String getCallmeNumber() {
        return _callmeNumber;
    }

    public final boolean getHasNoSubject() {
        return this.getIBMessageSummary().getHasNoSubject();
    }

    public final int getStatus() {
        return getIBMessageSummary().getStatus();
    }

    @TransportProperty(local = true)
    public final void setStatus(int status) {
        getIBMessageSummary().setStatus(status);
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric or null text; there is no
     * fallback here, unlike the DateSerialUtil-based setters.
     */
    public final void setStatus(String status) {
        getIBMessageSummary().setStatus(Integer.parseInt(status));
    }

    @TransportProperty(transportName = RECORD_KEY)
    public String getRecordKey() {
        return _recordKey;
    }

    @TransportProperty(transportName = HTML_TEXT_MESSAGE)
    public String getHtmlMessageBody() {
        return _htmlMessageBody;
    }

    @TransportProperty(transportName = HTML_TEXT_MESSAGE)
    public void setHtmlMessageBody(String htmlMessageBody) {
        this._htmlMessageBody = htmlMessageBody;
    }

    @Override
    @TransportProperty(transportName = BODY)
    public String getBody() {
        return _body;
    }

    @TransportProperty(transportName = BODY)
    public final void setBody(String body) {
        this._body = body;
        // Besides storing the body, this overwrites the summary's snippet with a formatted copy.
        // For example, "Hi<br>there<nl>" yields "Hi there". A later setLegacySnippet call replaces
        // that value.
        getIBMessageSummary().setLegacySnippet(formatMsgSnippet(body));
    }

    @Override
    @TransportProperty(transportName = REROUTED_BANNER_MESSAGE)
    public String getReroutedBannerMessage() {
        return getIBMessageSummary().getReroutedBannerMessage();
    }

    @TransportProperty(transportName = REROUTED_BANNER_MESSAGE)
    public void setReroutedBannerMessage(String reroutedBannerMessage) {
        getIBMessageSummary().setReroutedBannerMessage(reroutedBannerMessage);
    }

    @TransportProperty(transportName = RECORD_KEY)
    public void setRecordKey(String recordKey) {
        _recordKey = recordKey;
    }

    @TransportProperty(transportName = BANNER_TEXT)
    public String getBannerText() {
        return _bannerText;
    }

    @TransportProperty(transportName = BANNER_TEXT)
    public void setBannerText(String bannerText) {
        this._bannerText = bannerText;
    }

    /**
     * Reads the same summary field that getMessageID reads and that setId and setMessageID write.
     */
    @TransportProperty(transportName = ID)
    public final String getId() {
        return getIBMessageSummary().getMessageID();
    }

    public final void setMessageID(String MessageID) {
        getIBMessageSummary().setMessageID(MessageID);
    }

    @Override
    public final T getIBMessageSummary() {
        return _messageSummary;
    }

    @Override
    public final String getSentInstant() {
        return getIBMessageSummary().getSentInstant();
    }

    public final void setSentInstant(String instant) {
        getIBMessageSummary().setSentInstant(instant);
    }

    @Override
    public final String getMessageID() {
        return getIBMessageSummary().getMessageID();
    }

    @Override
    public final boolean isUserResponsible() {
        return getIBMessageSummary().isUserResponsible();
    }

    @Override
    public final boolean isResponsibilityTaken() {
        return getIBMessageSummary().isResponsibilityTaken();
    }

    @Override
    @TransportProperty(transportName = RESP_TAKEN_MSG)
    public final String getRespTakenMessage() {
        return getIBMessageSummary().getRespTakenMessage();
    }

    @TransportProperty(transportName = RESP_TAKEN_MSG)
    public final void setRespTakenMessage(String message) {
        getIBMessageSummary().setRespTakenMessage(message);
    }

    public final int getType() {
        return getIBMessageSummary().getType();
    }

    public final void setType(int type) {
        getIBMessageSummary().setType(type);
    }

    @Override
    @TransportProperty(transportName = MSG_SUBJECT)
    public String getResultSubject() {
        return _resultSubject;
    }

    @TransportProperty(transportName = MSG_SUBJECT)
    public void setResultSubject(String resultSubject) {
        this._resultSubject = resultSubject;
    }

    public final boolean hasCommands() {
        return getIBMessageSummary().hasCommands();
    }

    @TransportProperty(transportName = SUBJECT)
    public final void setSubject(String subject) {
        getIBMessageSummary().setSubject(subject);
    }

    @Override
    @TransportProperty(transportName = SUBJECT)
    public final String getSubject() {
        return getIBMessageSummary().getSubject();
    }

    @Override
    public final boolean isNewMessage() {
        return getIBMessageSummary().isNewMessage();
    }

    @TransportProperty(transportName = PATIENT_NAME)
    public final void setPatientName(String value) {
        getIBMessageSummary().setPatientName(value);
    }

    @Override
    @TransportProperty(transportName = PATIENT_NAME)
    public final String getPatientName() {
        return getIBMessageSummary().getPatientName();
    }

    @TransportProperty(transportName = PATIENT_DEMOGRAPHICS)
    public void getPatientDemographics(String demographics) {
        getIBMessageSummary().setPatientDemographics(demographics);
    }

    @Override
    @TransportProperty(transportName = PATIENT_DEMOGRAPHICS)
    public String getPatientDemographics() {
        return getIBMessageSummary().getPatientDemographics();
    }

    @TransportProperty(transportName = GENDER_ABBV)
    public void setGenderAbbv(String genderAbbv) {
        getIBMessageSummary().setGenderAbbv(genderAbbv);
    }

    @Override
    @TransportProperty(transportName = GENDER_ABBV)
    public String getGenderAbbv() {
        return getIBMessageSummary().getGenderAbbv();
    }

    @TransportProperty(transportName = GENDER_TITLE)
    public void setGenderTitle(String genderTitle) {
        getIBMessageSummary().setGenderTitle(genderTitle);
    }

    @Override
    @TransportProperty(transportName = GENDER_TITLE)
    public String getGenderTitle() {
        return getIBMessageSummary().getGenderTitle();
    }

    @TransportProperty(transportName = INDICATOR)
    public final void setIndicator(String indicatorString) {
        // Parses the text with Priority.Routine's integer as the fallback, then maps that number
        // through ResultIndicator.mapLegacyIndicator before storing it. The int overload further
        // down stores its argument unmapped.
        getIBMessageSummary().setIndicator(ResultIndicator.mapLegacyIndicator(DateSerialUtil.parseInt(indicatorString, Priority.Routine.getIntegerValue())));
    }

    @Override
    @TransportProperty(transportName = INDICATOR)
    public final int getIndicator() {
        return getIBMessageSummary().getIndicator();
    }

    @TransportProperty(local = true)
    public final void setIndicator(int pr) {
        getIBMessageSummary().setIndicator(pr);
    }

    @Override
    public final void setDeferred(boolean deferred) {
        getIBMessageSummary().setDeferred(deferred);
    }

    @Override
    public final boolean isMessageDone() {
        return getIBMessageSummary().isMessageDone();
    }

    @TransportProperty(transportName = INSTANT)
    public final void setTimeStampInstant(String instantString) {
        // Writes the same summary field as setSentInstant, so whichever of the two runs last wins.
        getIBMessageSummary().setSentInstant(instantString);
    }

    @TransportProperty(transportName = TIME)
    public void setTime(String timeStamp) {
        _time = timeStamp;
    }

    @TransportProperty(transportName = TIME)
    public String getTime() {
        return _time;
    }

    @TransportProperty(transportName = IS_POOL_MESSAGE)
    public void setIsPoolMessage(String isPoolMessage) {
        // Passes false as the fallback for the parse.
        getIBMessageSummary().setIsPoolMessage(DateSerialUtil.parseBoolean(isPoolMessage, false));
    }

    @Override
    public final boolean isPoolMessage() {
        return getIBMessageSummary().isPoolMessage();
    }

    @TransportProperty(transportName = OR_FIELD)
    public void setOtherRecipientField(String arg) {
        _OtherRecipientField = arg;
    }

    @Override
    @TransportProperty(transportName = OR_FIELD)
    public String getOtherRecipientField() {
        return _OtherRecipientField;
    }

    @TransportProperty(transportName = OR_NAME)
    public void setORName(String arg) {
        _OtherRecipientNames = arg;
    }

    @Override
    @TransportProperty(transportName = OR_NAME)
    public String getOtherRecipientNames() {
        return _OtherRecipientNames;
    }

    @TransportProperty(transportName = OR_KEY)
    public void setOtherRecipientKey(String arg) {
        _OtherRecipientKey = arg;
    }

    @Override
    @TransportProperty(transportName = OR_KEY)
    public String getOtherRecipientKey() {
        return _OtherRecipientKey;
    }

    @TransportProperty(transportName = OR_TYPE)
    public void setOtherRecipientType(String arg) {
        _OtherRecipientType = arg;
    }

    @Override
    @TransportProperty(transportName = OR_TYPE)
    public String getOtherRecipientType() {
        return _OtherRecipientType;
    }


    @TransportProperty(transportName = OR_MEM)
    public void setOtherRecipientMembership(String arg) {
        _OtherRecipientMembership = arg;
    }

    @Override
    @TransportProperty(transportName = OR_MEM)
    public String getOtherRecipientMembership() {
        return _OtherRecipientMembership;
    }

    @TransportProperty(transportName = OR_INVALID_MSG)
    public void setOtherRecipientInvalidMsg(String arg) {
        _OtherRecipientInvalidMsg = arg;
    }

    @Override
    @TransportProperty(transportName = OR_INVALID_MSG)
    public String getOtherRecipientInvalidMsg() {
        return _OtherRecipientInvalidMsg;
    }

    @TransportProperty(transportName = OR_VALID)
    public void setOtherRecipientValid(String arg) {
        _OtherRecipientValid = arg;
    }

    @Override
    @TransportProperty(transportName = OR_VALID)
    public String getOtherRecipientValid() {
        return _OtherRecipientValid;
    }

    /**
     * The raw string goes to the summary unchanged; isHasOtherRecipients reads back the summary's
     * boolean.
     */
    @TransportProperty(transportName = OR)
    public final void setHasOtherRecipients(String hasOtherRecipents) {
        getIBMessageSummary().setHasOtherRecipients(hasOtherRecipents);
    }

    @Override
    @TransportProperty(transportName = OR)
    public final boolean isHasOtherRecipients() {
        return getIBMessageSummary().isHasOtherRecipients();
    }

    @Override
    public boolean isMessageListSummary() {
        return _isMessageListSummary;
    }

    @TransportProperty(transportName = LIMIT)
    public void setLimit(String limit) {
        // Passes 0 as the fallback, which is also the field's initial value.
        this._limit = DateSerialUtil.parseInt(limit, 0);
    }

    @TransportProperty(transportName = LIMIT)
    public int getLimit() {
        return _limit;
    }

    @TransportProperty(transportName = DEFERRED_COUNT)
    public void setDeferredMessageCount(String deferredMessageCount) {
        this._deferredMessageCount = DateSerialUtil.parseInt(deferredMessageCount, 0);
    }

    @TransportProperty(transportName = DEFERRED_COUNT)
    public int getDeferredMessageCount() {
        return _deferredMessageCount;
    }

    @TransportProperty(transportName = MORE_TO_LOAD)
    public void setMoreToLoad(String moreToLoad) {
        // Only the exact string "1" means true. Any call, whatever its value, also marks this
        // object as a list summary. A null argument throws.
        this._moreToLoad = moreToLoad.equals("1");
        this._isMessageListSummary = true;
    }

    @Override
    @TransportProperty(transportName = MORE_TO_LOAD)
    public boolean hasMoreToLoad() {
        return _moreToLoad;
    }

    @TransportProperty(transportName = MEMBERSHIP)
    public final void setMembership(String value) {
        getIBMessageSummary().setMembership(value);
    }

    @Override
    @TransportProperty(transportName = MEMBERSHIP)
    public final String getMembership() {
        return getIBMessageSummary().getMembership();
    }

    @Override
    @TransportProperty(transportName = DIRECT)
    public final boolean hasDirectToUser() {
        return getIBMessageSummary().hasDirectToUser();
    }

    /**
     * Local boolean form. The transport form below takes a string, and both write the same summary
     * field.
     */
    public final void setDirectToUser(boolean directToUser) {
        getIBMessageSummary().setDirectToUser(directToUser);
    }

    @TransportProperty(transportName = DIRECT)
    public final void setDirectToUser(String directToUser) {
        getIBMessageSummary().setDirectToUser(directToUser);
    }

    @TransportProperty(transportName = PATIENT)
    public final void setPatient(Patient patient) {
        getIBMessageSummary().setPatient(patient);
    }

    @Override
    @TransportProperty(transportName = PATIENT)
    public final Patient getPatient() {
        return getIBMessageSummary().getPatient();
    }

    @TransportProperty(transportName = PATIENT_DISPLAY_NAME)
    public void setPatientDisplayName(String patientDisplayName) {
        getIBMessageSummary().setPatientDisplayName(patientDisplayName);
    }

    @Override
    @TransportProperty(transportName = PATIENT_DISPLAY_NAME)
    public String getPatientDisplayName() {
        return getIBMessageSummary().getPatientDisplayName();
    }

    @TransportProperty(transportName = PATIENT_ID)
    public final String getPatientID() {
        return getIBMessageSummary().getPatientID();
    }

    @TransportProperty(transportName = PATIENT_ID)
    public final void setPatientID(String id) {
        getIBMessageSummary().setPatientID(id);
    }

    @Override
    public final boolean hasReplyToAll() {
        return getIBMessageSummary().hasReplyToAll();
    }

    @Override
    public final boolean hasResponsibleEntity() {
        return getIBMessageSummary().hasResponsibleEntity();
    }

    @TransportProperty(transportName = RESP_PERSON)
    public void setRespPerson(String RespPerson) {
        _respPerson = RespPerson;
    }

    @TransportProperty(transportName = RESP_PERSON)
    public String getRespPerson() {
        return _respPerson;
    }

    public final MessageFolder getFolder() {
        return this.getIBMessageSummary().getFolder();
    }

    @Override
    public final void setFolder(MessageFolder msgFolder) {
        this.getIBMessageSummary().setFolder(msgFolder);
    }

    public final void setAdditionalSummaryInfo(HashMap<String, String> additionalInfo) {
        this.getIBMessageSummary().setAdditionalSummaryInfo(additionalInfo);
    }

    @Override
    public final boolean isOverdue() {
        return this.getIBMessageSummary().isOverdue();
    }

    public final void setIsOverdue(boolean isOverdue) {
        this.getIBMessageSummary().setIsOverdue(isOverdue);
    }

    @TransportProperty(transportName = ACTION_PAST_DUE)
    public void setPastDue(String isPastDue) {
        // Parses with fallback false and routes through setIsOverdue, so isOverdue reflects the
        // transport value.
        setIsOverdue(DateSerialUtil.parseBoolean(isPastDue, false));
    }

    @Override
    public final RecipientStatus getRecipientStatus() {
        return this.getIBMessageSummary().getRecipientStatus();
    }

    @TransportProperty(local = true)
    public final void setRecipientStatus(RecipientStatus recipientStatus) {
        this.getIBMessageSummary().setRecipientStatus(recipientStatus);
    }

    @TransportProperty(local = true)
    public void setRecipientStatus(int recipientStatus) {
        // Converts the number to a RecipientStatus and reuses the enum overload, which alone
        // writes to the summary.
        setRecipientStatus(RecipientStatus.getRecipientStatusFromInt(recipientStatus));
    }

    @TransportProperty(transportName = RECIPIENT_STATUS)
    public void setRecipientStatus(String recipientStatus) {
        // Chain for the transport value: the string is parsed with fallback 0, turned into a
        // RecipientStatus, then stored by the enum overload.
        setRecipientStatus(RecipientStatus.getRecipientStatusFromInt(DateSerialUtil.parseInt(recipientStatus, 0)));
    }


    /**
     * Same summary field as setMessageID. The ID transport name is bound to this setter and to
     * getId.
     */
    @TransportProperty(transportName = ID)
    public final void setId(String value) {
        getIBMessageSummary().setMessageID(value);
    }

    @Override
    @TransportProperty(local = true)
    public final Priority getPriority() {
        return getIBMessageSummary().getPriority();
    }

    @TransportProperty(transportName = PRIORITY)
    public final String getPriorityValue() {
        // Transport form of the priority: the enum's integer value as a decimal string, so it
        // relies on the summary never returning a null Priority.
        return String.valueOf(getIBMessageSummary().getPriority().getIntegerValue());
    }

    @TransportProperty(local = true)
    public final void setPriority(int priority) {
        getIBMessageSummary().setPriority(priority);
    }

    @TransportProperty(transportName = PRIORITY)
    public final void setPriority(String priority) {
        // Passes -1 as the fallback, distinct from the Routine fallback that setIndicator uses.
        getIBMessageSummary().setPriority(DateSerialUtil.parseInt(priority, -1));
    }

    public final boolean isDeferred() {
        return getIBMessageSummary().isDeferred();
    }

    @TransportProperty(local = true)
    public void setResponsibility(Responsibility enum_responsibility) {
        this.getIBMessageSummary().setResponsibility(enum_responsibility);
    }

    @TransportProperty(transportName = RESPONSIBILITY)
    public final void setLegacyResponsibility(String enum_responsibility) {
        // Parses with fallback 5, then maps the number through
        // Responsibility.mapLegacyResponsibility before storing it. The enum overload above stores
        // its value as given.
        Responsibility resp = Responsibility.mapLegacyResponsibility(DateSerialUtil.parseInt(enum_responsibility, 5));
        this.getIBMessageSummary().setResponsibility(resp);
    }

    @Override
    @TransportProperty(transportName = LAST_MSG_IDENTIFIER)
    public String getLegacyLastMessageIdentifier() {
        return _lastMessageIdentifier;
    }

    @TransportProperty(transportName = LAST_MSG_IDENTIFIER)
    public void setLegacyLastMessageIdentifier(String legacyLastMessageIdentifier) {
        this._lastMessageIdentifier = legacyLastMessageIdentifier;
    }

    @Override
    public final Responsibility getResponsibility() {
        return this.getIBMessageSummary().getResponsibility();
    }

    @Override
    public final String getLegacySnippet() {
        return this.getIBMessageSummary().getLegacySnippet();
    }

    public final void setLegacySnippet(String snippet) {
        this.getIBMessageSummary().setLegacySnippet(snippet);
    }

    @TransportProperty(transportName = TO_DESCRIPTION)
    public String getToDescription() {
        return this.getIBMessageSummary().getToDescription();
    }

    @TransportProperty(transportName = TO_DESCRIPTION)
    public void setToDescription(String toDescription) {
        this.getIBMessageSummary().setToDescription(toDescription);
    }

    @TransportProperty(transportName = CC_DESCRIPTION)
    public String getCcDescription() {
        return this.getIBMessageSummary().getCcDescription();
    }

    @TransportProperty(transportName = CC_DESCRIPTION)
    public void setCcDescription(String ccDescription) {
        this.getIBMessageSummary().setCcDescription(ccDescription);
    }

    @Override
    public String getHighlightsHTML() {
        return this.getIBMessageSummary().getHighlightsHTML();
    }

    @TransportProperty(transportName = "highlitesHTML")
    public void setHighlightsHTML(String highlightsHTML) {
        this.getIBMessageSummary().setHighlightsHTML(highlightsHTML);
    }

    @TransportProperty(transportName = SENDER_INACTIVE)
    public void setSenderInactive(String isSenderInactive) {
        // Passes true as the fallback, unlike setIsPoolMessage and setPastDue, which pass false.
        _senderInactive = DateSerialUtil.parseBoolean(isSenderInactive, true);
    }

    @Override
    @TransportProperty(transportName = SENDER_INACTIVE)
    public boolean isSenderInactive() {
        return _senderInactive;
    }

    @TransportProperty(transportName = SENDER_INACTIVE_MSG)
    public void setSenderInactiveMessage(String senderInactiveMessage) {
        _senderInactiveMessage = senderInactiveMessage;
    }

    @TransportProperty(transportName = SENDER_INACTIVE_MSG)
    public String getSenderInactiveMessage() {
        return _senderInactiveMessage;
    }

    @TransportProperty(transportName = IS_PDR_MSG)
    public void setIsPdrMsg(String isPdrMsg) {
    }

    @TransportProperty(transportName = HAS_NO_SUBJECT)
    public void setHasNoSubject(boolean hasNoSubject) {
        this._hasNoSubject = hasNoSubject;
    }

    @TransportProperty(transportName = HAS_NO_SUBJECT)
    public boolean isHasNoSubject() {
        return _hasNoSubject;
    }

    @TransportProperty(transportName = HAS_NO_MSG_SUBJECT)
    public void setHasNoMsgSubject(boolean hasNoMsgSubject) {
        this._hasNoMsgSubject = hasNoMsgSubject;
    }

    @TransportProperty(transportName = HAS_NO_MSG_SUBJECT)
    public boolean isHasNoMsgSubject() {
        return _hasNoMsgSubject;
    }

    @TransportProperty(transportName = EDIT_RETRACT_ERROR_TITLE)
    public void setEditRetractErrorTitle(String errorTitle) {
        this.getIBMessageSummary().setEditRetractErrorTitle(errorTitle);
    }

    @Override
    public final Alertable getEditRetractError() {
        return this.getIBMessageSummary().getEditRetractError();
    }

    @TransportProperty(transportName = EDIT_RETRACT_ERROR_MESSAGE)
    public void setEditRetractErrorMsg(String errorMsg) {
        this.getIBMessageSummary().setEditRetractErrorMsg(errorMsg);
    }

    @Override
    public final boolean isCommandSupported(InBasketCommand command) {
        return this.getIBMessageSummary().isCommandSupported(command);
    }

    /**
     * Input is ^-separated entries, each holding |-separated parts, and the second part of each
     * entry is kept. For example, "H|555-0100^M|555-0199" gives ["555-0100", "555-0199"]. Returns
     * null rather than an empty array when nothing was set.
     */
    public String[] getPhoneNumbersArray() {
        String[] result;
        // If phone numbers are provided, create and return an array of numbers; else null
        if (!_patientHasPhoneNumbers.isEmpty()) {
            // Trims the whole string first so leading or trailing whitespace does not create blank
            // entries at the ends.
            String[] listOfNumberObjects = _patientHasPhoneNumbers.trim().split(ESCAPE_UPCARET);
            result = new String[listOfNumberObjects.length];
            for (int i = 0; i < listOfNumberObjects.length; i++) {
                // Each entry must contain at least one |; otherwise index 1 is out of range and
                // the call throws.
                String[] individualNumberObject = listOfNumberObjects[i].trim().split(ESCAPE_PIPE);
                // indexOf searches for the literal two-character text, not a regex. When it is
                // absent, indexOf returns -1, the start becomes 0 and the whole part is kept.
                result[i] = individualNumberObject[1].substring(individualNumberObject[1].indexOf(ESCAPE_PIPE) + 1);
            }
        } else {
            result = null;
        }
        return result;
    }

    @TransportProperty(transportName = PATIENT_PHONE_NUMBERS)
    public void setPatientHasPhoneNumbers(String patientPhoneNumbers) {
        _patientHasPhoneNumbers = patientPhoneNumbers;
    }

    @Override
    public final String getEncounterDAT() {
        return this.getIBMessageSummary().getEncounterDAT();
    }

    @TransportProperty(transportName = PATIENT_VISIT_DAT)
    public void setEncounterDAT(String encounterDAT) {
        this.getIBMessageSummary().setEncounterDAT(encounterDAT);
    }

    /**
     * Called from the base constructor before subclass fields are initialized. It must therefore
     * return a class literal and not read instance state.
     */
    protected abstract Class<T> getMessageSummaryClass();

    /**
     * Pairs are separated by ?c6?, and within a pair the mnemonic and its flag by ?c9?. With
     * "A?c9?1?c6?B?c9?0", mnemonic A gives true, B gives false (flag not "1"), and C gives false
     * (no match).
     */
    public boolean secForMnemonic(String mnemonic) {
        if (!applCoreSecurityLoaded) {
            return false;
        } else {
            // applCoreSecString must already hold a string when the flag is true, since split is
            // called on it directly.
            String[] splitSecString = applCoreSecString.split(AbstractInbasketMessage.ESCAPE_C6);
            for (String securityPair : splitSecString) {
                String[] mnemonicSecurity = securityPair.split(AbstractInbasketMessage.ESCAPE_C9);
                if (mnemonicSecurity[0].equals(mnemonic)) {
                    // A pair with no flag part has length 1 and is skipped. The loop keeps
                    // scanning, so a later duplicate pair for the same mnemonic with flag "1"
                    // still grants access.
                    if (mnemonicSecurity.length > 1 && mnemonicSecurity[1].equals("1")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @TransportProperty(transportName = MTZ_WARNING)
    public void setMTZWarning(String MTZWarning) {
        getIBMessageSummary().setMTZWarning(MTZWarning);
    }

    @Override
    @TransportProperty(transportName = MTZ_WARNING)
    public String getMTZWarning() {
        return getIBMessageSummary().getMTZWarning();
    }

    @TransportProperty(transportName = INDIRECT_FIELD)
    public void setRecipientPoolAsCC(String arg) {
        // Passes 1 as the fallback, while the field itself holds 0 until this setter runs.
        _RecipientPoolAsCC = DateSerialUtil.parseInt(arg, 1);
    }

    @Override
    @TransportProperty(transportName = INDIRECT_FIELD)
    public int getRecipientPoolAsCC() {
        return _RecipientPoolAsCC;
    }

    @TransportProperty(transportName = INDIRECT_NAME)
    public void setRecipientPoolName(String arg) {
        _RecipientPoolName = arg;
    }

    @Override
    @TransportProperty(transportName = INDIRECT_NAME)
    public String getRecipientPoolName() {
        return _RecipientPoolName;
    }

    @TransportProperty(transportName = INDIRECT_KEY)
    public void setRecipientPoolKey(String arg) {
        _RecipientPoolKey = arg;
    }

    @Override
    @TransportProperty(transportName = INDIRECT_KEY)
    public String getRecipientPoolKey() {
        return _RecipientPoolKey;
    }

    @TransportProperty(transportName = INDIRECT_ID)
    public void setRecipientPoolID(String arg) {
        _RecipientPoolID = arg;
    }

    @Override
    @TransportProperty(transportName = INDIRECT_ID)
    public String getRecipientPoolID() {
        return _RecipientPoolID;
    }

    /**
     * Unlike the other pool values, validity is stored on the summary, so isRecipientPoolValid
     * reads it back from there.
     */
    @TransportProperty(transportName = INDIRECT_POOL_VALID_RECIPIENT)
    public final void setRecipientPoolValid(String RecipientPoolValid) {
        getIBMessageSummary().setRecipientPoolValid(RecipientPoolValid);
    }

    @Override
    @TransportProperty(transportName = INDIRECT_POOL_VALID_RECIPIENT)
    public final boolean isRecipientPoolValid() {
        return getIBMessageSummary().isRecipientPoolValid();
    }
}
