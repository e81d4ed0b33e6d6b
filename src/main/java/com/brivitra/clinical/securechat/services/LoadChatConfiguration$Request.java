package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries no fields. The command needs nothing beyond its name.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration.Request")
public final class LoadChatConfiguration$Request implements Serializable
{
}
