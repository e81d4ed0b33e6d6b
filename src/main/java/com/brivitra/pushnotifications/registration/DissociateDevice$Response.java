package com.brivitra.pushnotifications.registration;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries no fields; the dissociation result is only logged.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.Dissociation.Response")
public class DissociateDevice$Response implements Serializable {
}
