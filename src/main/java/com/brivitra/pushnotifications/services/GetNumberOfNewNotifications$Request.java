package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries no parameters; only the record type is exchanged.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.GetNumberOfNewNotifications.Request")
public final class GetNumberOfNewNotifications$Request implements Serializable {
    public GetNumberOfNewNotifications$Request() {
    }
}
