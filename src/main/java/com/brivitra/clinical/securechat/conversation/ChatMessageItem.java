package com.brivitra.clinical.securechat.conversation;

import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.clinical.securechat.services.MessageType;

import java.io.Serializable;
import java.util.Date;

/**
 * ChatMessageItem holds the text, type, priority and timestamp of a chat message.
 */
public class ChatMessageItem implements Serializable {
    /**
     * attachment holds a MessagePriority. MessageItemView reads it to decide on the priority
     * indicator.
     */
    private String text;
    private MessageType type;
    private MessagePriority attachment;
    private Date timestamp;

    /**
     * Constructor to initialize required fields.
     *
     * @param text content of the message
     * @param date time of the message
     */
    ChatMessageItem(String text, Date date) {
        this.text = text;
        this.timestamp = date;
        // The type is fixed to NormalMessage at construction, and there is no setter for it.
        this.type = MessageType.NormalMessage;
    }

    public byte[] getData() {
        return null;
    }

    public MessagePriority getAttachment() {
        return attachment;
    }

    public String getText() {
        return text;
    }

    public MessageType getType() {
        return type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Equality uses text, type and timestamp only. Two items that differ only in attachment
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        //check for self-comparison
        if (this == o) {
            return true;
        }

        //look for other object types
        if (o == null || ChatMessageItem.class != o.getClass()) {
            return false;
        }

        ChatMessageItem other = (ChatMessageItem) o;

        //compare the stored text
        if (text != null ? !text.equals(other.text) : other.text != null) {
            return false;
        }

        //compare the stored type
        if (type != other.type) {
            return false;
        }

        //compare the stored timestamp
        return timestamp != null ? timestamp.equals(other.timestamp) : other.timestamp == null;

    }

    public void setAttachment(MessagePriority attachment) {
        this.attachment = attachment;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal items always hash alike.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }
}
