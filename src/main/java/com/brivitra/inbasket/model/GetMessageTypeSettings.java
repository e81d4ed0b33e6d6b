/*
 * Defines the request record that names a message type and the response record that returns its
 * MessageTypeSettings.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GetMessageTypeSettings command.
 */
public final class GetMessageTypeSettings
{
    /**
     * Private so the outer class only groups the nested records.
     */
    private GetMessageTypeSettings() {}

    /**
     * This will be representation of a class GetMessageTypeSettings.Request record
     *
     */
    @RecordClass(name = "Epic.Mobile.InBasket.GetMessageTypeSettings.Request")
    public static final class Request implements Serializable {
        /**
         * Package-private rather than private, so code in the same package can read or set it
         * without the accessors.
         */
        String _messageType;

        public String getMessageType() {
            return _messageType;
        }

        public void setMessageType(String messageType) {
            _messageType = messageType;
        }
    }

    /**
     * This will be representation of a class GetMessageTypeSettings.Response record.
     *
     */
    @RecordClass(name = "Epic.Mobile.InBasket.GetMessageTypeSettings.Response")
    public static final class Response implements Serializable {
        /**
         * Null until setMessageTypeSettings is called.
         */
        private MessageTypeSettings _messageTypeSettings;

        public MessageTypeSettings getMessageTypeSettings() {
            return _messageTypeSettings;
        }

        public void setMessageTypeSettings(MessageTypeSettings messageTypeSettings) {
            _messageTypeSettings = messageTypeSettings;
        }
    }
}
