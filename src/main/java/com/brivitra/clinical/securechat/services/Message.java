/*
 * Holds one secure chat message as a serializable record: its text, sender, keys, media, priority,
 * type, timestamp and read state. Most members are plain getters and setters that store values as
 * given. The flags for chain position, pending state and timestamp display, and two derived
 * values, carry a local record property annotation. The derived getters read through to the
 * priority and media objects and fall back when those are null, and getType fills in a default on
 * its first read.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RecordClass(name = "Epic.Mobile.SecureChat.Message")
public class Message implements Serializable {
    /**
     * Stays null until setAffectedUsers runs, unlike the string fields below, which start empty
     * rather than null.
     */
    private ArrayList<String> _affectedUsers;
    private boolean _dontShowTimestamp = false;
    private boolean _isFirstMessageInChain = false;
    private boolean _isLastMessageInChain = false;
    private boolean _isPendingMessage = false;
    private String _key = "";
    private MediaInformation _mediaInformation;
    /**
     * Null until set; isHighPriorityMessage treats a null priority as not high priority.
     */
    private MessagePriority _messagePriority;
    private String _mediaDcsID = "";
    private String _senderKey = "";
    private ChatUser _sender;
    private String _text = "";
    private List<ChatUser> _readUpToBy;
    private Date _timeStamp;
    /**
     * Null until set or until getType first runs, which replaces null with NormalMessage.
     */
    private MessageType _type;

    public Date getTimeStamp() {
        return this._timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this._timeStamp = timeStamp;
    }

    /**
     * The pending flag and the chain and timestamp flags below are annotated as local record
     * properties, unlike the plain data fields.
     */
    @RecordProperty(local = true)
    public boolean isPendingMessage() {
        return this._isPendingMessage;
    }

    @RecordProperty(local = true)
    public void setIsPendingMessage(boolean isPendingMessage) {
        this._isPendingMessage = isPendingMessage;
    }

    public String getText() {
        return this._text;
    }

    public void setText(String text) {
        this._text = text;
    }

    public String getSenderKey() {
        return this._senderKey;
    }

    public void setSenderKey(String senderKey) {
        this._senderKey = senderKey;
    }

    public String getMediaDcsID() {
        return this._mediaDcsID;
    }

    public void setMediaDcsID(String mediaDcsID) {
        this._mediaDcsID = mediaDcsID;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this message.
     */
    public ArrayList<String> getAffectedUsers() {
        return this._affectedUsers;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it show up here.
     */
    public void setAffectedUsers(ArrayList<String> users) {
        this._affectedUsers = users;
    }

    @RecordProperty(local = true)
    public boolean isFirstMessageInChain() {
        return this._isFirstMessageInChain;
    }

    @RecordProperty(local = true)
    public void setIsFirstMessageInChain(boolean isFirstMessageInChain) {
        this._isFirstMessageInChain = isFirstMessageInChain;
    }

    @RecordProperty(local = true)
    public boolean isLastMessageInChain() {
        return this._isLastMessageInChain;
    }

    @RecordProperty(local = true)
    public void setIsLastMessageInChain(boolean isLastMessageInChain) {
        this._isLastMessageInChain = isLastMessageInChain;
    }

    @RecordProperty(local = true)
    public boolean getDontShowTimestamp() {
        return this._dontShowTimestamp;
    }

    @RecordProperty(local = true)
    public void setDontShowTimestamp(boolean dontShowTimestamp) {
        this._dontShowTimestamp = dontShowTimestamp;
    }

    public String getKey() {
        return this._key;
    }

    public void setKey(String key) {
        this._key = key;
    }

    public MessagePriority getMessagePriority() {
        return this._messagePriority;
    }

    public void setMessagePriority(MessagePriority messagePriority) {
        this._messagePriority = messagePriority;
    }

    /**
     * Delegates to the priority enum: Important and Urgent give true, and Normal and Unspecified
     * give false. A missing priority also gives false rather than throwing a NullPointerException.
     */
    @RecordProperty(local = true)
    public boolean isHighPriorityMessage() {
        if (this._messagePriority == null) {
            return false;
        }
        return this._messagePriority.isHighPriority();
    }

    /**
     * Reads the encounter from the attached media information; with no media attached it returns
     * null, so callers must handle that case.
     */
    @RecordProperty(local = true)
    public String getPatientMediaEncounter() {
        if (this._mediaInformation == null) {
            return null;
        }
        return this._mediaInformation.getPatientEncounter();
    }

    public ChatUser getSender() {
        return this._sender;
    }

    public void setSender(ChatUser sender) {
        this._sender = sender;
    }

    /**
     * A message whose type was never set reads as NormalMessage. This read also stores that value,
     * so calling the getter changes the object's state.
     */
    public MessageType getType() {
        if (this._type == null) {
            setType(MessageType.NormalMessage);
        }
        return this._type;
    }

    public void setType(MessageType messageType) {
        this._type = messageType;
    }

    public MediaInformation getMediaInformation() {
        return this._mediaInformation;
    }

    public void setMediaInformation(MediaInformation mediaInformation) {
        this._mediaInformation = mediaInformation;
    }

    public List<ChatUser> getReadUpToBy() {
        return this._readUpToBy;
    }

    public void setReadUpToBy(List<ChatUser> readUpToBy) {
        this._readUpToBy = readUpToBy;
    }
}
