/*
 * Response for sending a chat message; it adds nothing to the media chat message response beyond
 * its record name.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.SecureChat.SendMessage.Response")
public class SendMessage$Response extends SendMediaChatMessage$Response implements Serializable {
}
