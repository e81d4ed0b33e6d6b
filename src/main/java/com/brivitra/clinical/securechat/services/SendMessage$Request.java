/*
 * Request for sending a chat message that reuses the media chat message request and only
 * re-annotates the media-data setter.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.SecureChat.SendMessage.Request")
public class SendMessage$Request extends SendMediaChatMessage$Request implements Serializable {
    /**
     * Overridden only to add the local record property annotation; the byte array still goes to
     * the parent's setter.
     */
    @Override
    @RecordProperty(local = true)
    public void setMediaData(byte[] mediaData) {
        super.setMediaData(mediaData);
    }
}
