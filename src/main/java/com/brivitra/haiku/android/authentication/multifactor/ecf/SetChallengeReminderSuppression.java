/*
 * Holds the request and response records for suppressing the reminder about a challenge factor.
 * The request names the factor and how long to suppress it. The response has no fields, so
 * receiving it is the only result it carries.
 */
package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.login.multifactor.ecf.AuthFactor;

/**
 * Transport records of the SetChallengeReminderSuppression command.
 */
public final class SetChallengeReminderSuppression
{
    private SetChallengeReminderSuppression() {}

    /**
     * Parameters for suppressing reminders to set or change a challenge (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.SetChallengeFactorExpirationReminderSuppression.Request")
    public static final class Request {

        private AuthFactor _factorID;
        /**
         * These default to 0 and to false when not set. The two fields are stored independently,
         * so nothing here stops a request that both gives a day count and suppresses always.
         */
        private int _suppressForDays;
        private boolean _suppressAlways;


        public AuthFactor getFactorID() {
            return _factorID;
        }

        public int getSuppressForDays() {
            return _suppressForDays;
        }

        public boolean isSuppressAlways() {
            return _suppressAlways;
        }

        public void setFactorID(AuthFactor factorID) {
            this._factorID = factorID;
        }

        public void setSuppressForDays(int suppressForDays) {
            this._suppressForDays = suppressForDays;
        }

        public void setSuppressAlways(boolean suppressAlways) {
            this._suppressAlways = suppressAlways;
        }
    }

    /**
     * Response from suppressing reminders to set new or change a challenge (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.SetChallengeFactorExpirationReminderSuppression.Response")
    public static final class Response {
    }
}
