package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields and shares its record name with LoadUserPreferences$Request.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.LoadUserPreferences.Request")
public final class LoadUserPreferences2017$Request implements Serializable
{

}
