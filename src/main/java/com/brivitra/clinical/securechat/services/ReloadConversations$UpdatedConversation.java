package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

import java.io.Serializable;

/**
 * Refreshed state for one conversation. Its record name lacks the ReloadConversations segment that
 * the request and response names carry.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.UpdatedConversation")
public final class ReloadConversations$UpdatedConversation implements Serializable {
    private AvailabilityInfo _availabilityInfo;
    private String _conversationID;
    /**
     * Patient info is held as a single string, not a structured record.
     */
    private String _patientInfo;
    /**
     * The counts are plain ints that default to zero, so an unset count reads the same as a real
     * zero.
     */
    private int _readReceiptCount;
    private boolean _seenByAll;
    private int _unreadCount;

    public AvailabilityInfo getAvailabilityInfo() {
        return this._availabilityInfo;
    }

    public void setAvailabilityInfo(AvailabilityInfo availabilityInfo) {
        this._availabilityInfo = availabilityInfo;
    }

    public String getConversationID() {
        return this._conversationID;
    }

    public void setConversationID(String conversationID) {
        this._conversationID = conversationID;
    }

    public String getPatientInfo() {
        return this._patientInfo;
    }

    public void setPatientInfo(String patientInfo) {
        this._patientInfo = patientInfo;
    }

    public int getReadReceiptCount() {
        return this._readReceiptCount;
    }

    public void setReadReceiptCount(int readReceiptCount) {
        this._readReceiptCount = readReceiptCount;
    }

    public boolean getSeenByAll() {
        return this._seenByAll;
    }

    public void setSeenByAll(boolean seenByAll) {
        this._seenByAll = seenByAll;
    }

    public int getUnreadCount() {
        return this._unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this._unreadCount = unreadCount;
    }
}
