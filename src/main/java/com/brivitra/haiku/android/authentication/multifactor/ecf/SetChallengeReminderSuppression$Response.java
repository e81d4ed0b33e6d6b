package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Response from suppressing reminders to set new or change a challenge (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.SetChallengeFactorExpirationReminderSuppression.Response")
public final class SetChallengeReminderSuppression$Response {
}
