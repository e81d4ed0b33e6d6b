package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This will be representation of a class GetMessageTypeSettings.Response record.
 *
 */
@RecordClass(name = "Epic.Mobile.InBasket.GetMessageTypeSettings.Response")
public final class GetMessageTypeSettings$Response implements Serializable {
    /**
     * This is the response's single payload. It is returned as the same object that was set and is
     * null until then.
     */
    private MessageTypeSettings _messageTypeSettings;

    public MessageTypeSettings getMessageTypeSettings() {
        return _messageTypeSettings;
    }

    public void setMessageTypeSettings(MessageTypeSettings messageTypeSettings) {
        _messageTypeSettings = messageTypeSettings;
    }
}
