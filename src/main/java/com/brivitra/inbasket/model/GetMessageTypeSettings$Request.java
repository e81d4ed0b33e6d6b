package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This will be representation of a class GetMessageTypeSettings.Request record
 *
 */
@RecordClass(name = "Epic.Mobile.InBasket.GetMessageTypeSettings.Request")
public final class GetMessageTypeSettings$Request implements Serializable {
    /**
     * This is the request's only field. It has package access and stays null until setMessageType
     * is called.
     */
    String _messageType;

    public String getMessageType() {
        return _messageType;
    }

    public void setMessageType(String messageType) {
        _messageType = messageType;
    }
}
