package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields, so it reports no status or error text.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.SaveHidePatientChatBanner.Response")
public final class SaveHidePatientChatBanner$Response implements Serializable {
}
