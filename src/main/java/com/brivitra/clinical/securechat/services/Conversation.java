/*
 * Serializable record for one secure chat conversation, mapped by its RecordClass name, with plain
 * getters and setters for each field. Besides these plain accessors, the class works out the
 * conversation's kind from its counts and color key. ConversationType.forConversation sorts by
 * participant and group counts alone. isGroupConversation also looks at the prefix of the color
 * key, and getColorKey falls back to the ID. The RecordProperty(local = true) methods compute
 * their results each time from the stored fields.
 */
package com.brivitra.clinical.securechat.services;

import static com.brivitra.haiku.android.util.StringUtilsKt.isEmptyString;

import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * The record definition for a secure chat conversation.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.Conversation")
@SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
public final class Conversation implements Serializable {

    public enum ConversationType {
        OneOnOneConversation,
        GroupConversation,
        InvalidConversation;

        /**
         * Examples: 3 participants and 0 groups gives GroupConversation. 2 participants and 1
         * group also gives GroupConversation. 2 participants and 0 groups gives
         * OneOnOneConversation. 1 participant and 0 groups gives InvalidConversation.
         */
        public static ConversationType forConversation(Conversation conversation) {

            ConversationType convType = ConversationType.OneOnOneConversation;
            int participantCount = conversation.getParticipantCount();

            // Any group counts as a group conversation, even with only two participants.
            if(participantCount > 2 || conversation.getGroupCount() > 0) {
                convType = ConversationType.GroupConversation;
            } else if (participantCount != 2 || conversation.getGroupCount() != 0) {
                convType = ConversationType.InvalidConversation;
            }

            return convType;
        }
    }
    
    public static String ARG_CONVERSATION = "COM.EPIC.CLINICAL.SECURECHAT.CONVERSATION";

    private AvailabilityInfo _availabilityInfo;

    // Stored as given; getColorKey substitutes the ID when this is null or empty.
    private String _colorKey;

    private ChatAudience _convType;

    // Along with _participantCount, decides the result of ConversationType.forConversation and
    // isGroupConversation.
    private int _groupCount;
    
    private String _ID;

    private boolean _includesPatient;

    private String _initials;

    private Date _lastUnreadImportantMessageInstant;

    private MessagePriority _lastUnreadImportantMessagePriority;

    private Date _lastUpdateTime;
    
    private int _participantCount;

    private String _patientID;

    private String _patientInfo;

    private boolean _patientNameIsSimilar;

    private String _preview;

    private ProviderPhotoInfo _providerPhotoInfo;

    private int _proxyCount;

    private String _purgeMessage;

    private int _readReceiptCount;

    private boolean _seenByAll;
    
    private String _title;

    private int _unreadCount;

    private boolean _userIsRequired;

    private String _userKey;


    
    //region Getters.
    public AvailabilityInfo getAvailabilityInfo (){
        return _availabilityInfo;
    }
    

    // A null or zero-length color key yields the conversation ID. Callers therefore see the ID's
    // text when no key was set, and isGroupConversation reads its prefix.
    public String getColorKey (){
        return _colorKey == null || _colorKey.length() == 0 ? _ID : _colorKey;
    }
    

    public ChatAudience getConvType (){
        return _convType;
    }
    

    public int getGroupCount (){
        return _groupCount;
    }
    

    public String getID (){
        return _ID;
    }
    

    public boolean getIncludesPatient (){
        return _includesPatient;
    }
    

    public String getInitials (){
        return _initials;
    }
    

    public Date getLastUnreadImportantMessageInstant (){
        return _lastUnreadImportantMessageInstant;
    }
    

    public MessagePriority getLastUnreadImportantMessagePriority (){
        return _lastUnreadImportantMessagePriority;
    }
    

    public Date getLastUpdateTime (){
        return _lastUpdateTime;
    }
    

    public int getParticipantCount (){
        return _participantCount;
    }
    

    public String getPatientID (){
        return _patientID;
    }
    

    public String getPatientInfo (){
        return _patientInfo;
    }
    

    public boolean getPatientNameIsSimilar (){
        return _patientNameIsSimilar;
    }
    

    public String getPreview (){
        return _preview;
    }
    

    public ProviderPhotoInfo getProviderPhotoInfo (){
        return _providerPhotoInfo;
    }
    

    public int getProxyCount (){
        return _proxyCount;
    }
    

    public String getPurgeMessage (){
        return _purgeMessage;
    }
    

    public int getReadReceiptCount (){
        return _readReceiptCount;
    }
    

    public boolean getSeenByAll (){
        return _seenByAll;
    }
    

    public String getTitle (){
        return _title;
    }
    

    public int getUnreadCount (){
        return _unreadCount;
    }
    

    public boolean getUserIsRequired (){
        return _userIsRequired;
    }
    

    public String getUserKey (){
        return _userKey;
    }

    // Not stored; it is computed again from the participant and group counts on each call.
    @RecordProperty(local = true)
    public ConversationType currentDisplayType() {
        return ConversationType.forConversation(this);
    }
    //endregion


    //region Setters.
    public void setAvailabilityInfo (AvailabilityInfo availabilityInfo){
        _availabilityInfo = availabilityInfo;
    }
    

    public void setColorKey (String colorKey){
        _colorKey = colorKey;
    }
    

    public void setConvType (ChatAudience convType){
        _convType = convType;
    }
    

    public void setGroupCount (int groupCount){
        _groupCount = groupCount;
    }
    

    public void setID (String ID){
        _ID = ID;
    }
    

    public void setIncludesPatient (boolean includesPatient){
        _includesPatient = includesPatient;
    }
    

    public void setInitials (String initials){
        _initials = initials;
    }
    

    public void setLastUnreadImportantMessageInstant (Date lastUnreadImportantMessageInstant){
        _lastUnreadImportantMessageInstant = lastUnreadImportantMessageInstant;
    }
    

    public void setLastUnreadImportantMessagePriority (MessagePriority lastUnreadImportantMessagePriority){
        _lastUnreadImportantMessagePriority = lastUnreadImportantMessagePriority;
    }
    

    public void setLastUpdateTime (Date lastUpdateTime){
        _lastUpdateTime = lastUpdateTime;
    }
    

    public void setParticipantCount (int participantCount){
        _participantCount = participantCount;
    }
    

    public void setPatientID (String patientID){
        _patientID = patientID;
    }
    

    public void setPatientInfo (String patientInfo){
        _patientInfo = patientInfo;
    }
    

    public void setPatientNameIsSimilar (boolean patientNameIsSimilar){
        _patientNameIsSimilar = patientNameIsSimilar;
    }
    

    public void setPreview (String preview){
        _preview = preview;
    }
    

    public void setProviderPhotoInfo (ProviderPhotoInfo providerPhotoInfo){
        _providerPhotoInfo = providerPhotoInfo;
    }
    

    public void setProxyCount (int proxyCount){
        _proxyCount = proxyCount;
    }
    

    public void setPurgeMessage (String purgeMessage){
        _purgeMessage = purgeMessage;
    }
    

    public void setReadReceiptCount (int readReceiptCount){
        _readReceiptCount = readReceiptCount;
    }
    

    public void setSeenByAll (boolean seenByAll){
        _seenByAll = seenByAll;
    }
    

    public void setTitle (String title){
        _title = title;
    }
    

    public void setUnreadCount (int unreadCount){
        _unreadCount = unreadCount;
    }
    

    public void setUserIsRequired (boolean userIsRequired){
        _userIsRequired = userIsRequired;
    }
    

    public void setUserKey (String userKey){
        _userKey = userKey;
    }
    //endregion

    @RecordProperty(local = true)
    public boolean isGroupConversation() {
        boolean result;

        // The count checks match forConversation. After them, a conversation with two or fewer
        // participants and no groups can still count as a group, judged by its color key.
        if(getParticipantCount() > 2) {
            result = true;
        } else if(getGroupCount() > 0) {
            result = true;
        } else {
            // Goes through getColorKey, so a missing color key falls back to the ID. When both are
            // null or empty the result is false.
            String colorKey = getColorKey();

            if(isEmptyString(colorKey)) {
                result = false;
            } else {
                // Only a prefix equal to the literal "EMP" marks a non-group conversation; any
                // other prefix returns true.
                String prefix = SecureChatKeys.getPrefix(colorKey);
                result = !("EMP".equals(prefix));
            }
        }

        return result;
    }

    @RecordProperty(local = true)
    public boolean hasUnreadHighPriorityMessages() {
        // A null priority means no important unread message, so the answer is false without
        // calling isHighPriority.
        if (getLastUnreadImportantMessagePriority() == null) {
            return false;
        }
        return getLastUnreadImportantMessagePriority().isHighPriority();
    }

    @RecordProperty(local = true)
    public boolean youAreOnlyUserInConversation() {
        // True for a participant count of 0 or 1, and also for any negative value.
        return _participantCount < 2;
    }

}
