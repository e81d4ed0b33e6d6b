/*
 * Defines the SendMessage records as subclasses of the SendMediaChatMessage records, so they share
 * all of their fields and accessors.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * Transport records of the SendMessage command.
 */
public final class SendMessage {
    @RecordClass(name = "Epic.Mobile.SecureChat.SendMessage.Request")
    public static class Request extends SendMediaChatMessage.Request implements Serializable {
        @Override
        @RecordProperty(local = true)
        public void setMediaData(byte[] mediaData) {
            super.setMediaData(mediaData);
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.SendMessage.Response")
    public static class Response extends SendMediaChatMessage.Response implements Serializable {
    }
}
