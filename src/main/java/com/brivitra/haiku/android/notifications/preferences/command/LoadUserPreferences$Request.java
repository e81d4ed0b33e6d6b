package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields, so the record name alone identifies this message.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.LoadUserPreferences.Request")
public final class LoadUserPreferences$Request implements Serializable
{

}
