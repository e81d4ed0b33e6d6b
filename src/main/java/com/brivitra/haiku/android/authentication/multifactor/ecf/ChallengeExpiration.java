/*
 * Holds one authentication factor's expiration state as a serializable record, with plain
 * accessors for the factor ID and four flags. shouldPromptToSetChallenge derives a prompt decision
 * from those flags, and canUserChangeChallenge gives a fixed answer. Both carry
 * RecordProperty(local = true). The nested Request has no fields, and the nested Response carries
 * an array of these records.
 */
package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.login.multifactor.ecf.AuthFactor;

import java.io.Serializable;

/**
 * Expiration state of a challenge factor (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.GetChallengeFactorExpirationsChallengeFactorExpiration")
public class ChallengeExpiration implements Serializable {
    /**
     * Same text as the Request record name without its ".Request" suffix.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.Core.Authentication.GetChallengeFactorExpirations";

    private AuthFactor _factorID;
    private boolean _isReminderSuppressed;
    private boolean _isBlocked;
    private boolean _isExpired;
    private boolean _isSet;


    public AuthFactor getFactorID() {
        return _factorID;
    }

    public boolean getIsReminderSuppressed() {
        return _isReminderSuppressed;
    }

    public boolean getIsBlocked() {
        return _isBlocked;
    }

    public boolean getIsExpired() {
        return _isExpired;
    }

    public boolean getIsSet() {
        return _isSet;
    }

    public void setFactorID(AuthFactor factorID) {
        this._factorID = factorID;
    }

    public void setIsReminderSuppressed(boolean isReminderSuppressed) {
        this._isReminderSuppressed = isReminderSuppressed;
    }

    public void setIsBlocked(boolean isBlocked) {
        this._isBlocked = isBlocked;
    }

    public void setIsExpired(boolean isExpired) {
        this._isExpired = isExpired;
    }

    public void setIsSet(boolean isSet) {
        this._isSet = isSet;
    }

    @RecordProperty(local = true)
    public boolean shouldPromptToSetChallenge() {
        // The suppression flag wins: if it is set, the result is false. Otherwise expired, blocked
        // or not set each trigger a prompt. For example, not suppressed, set, not expired and not
        // blocked gives false, while not suppressed and not set gives true.
        return !getIsReminderSuppressed() && (getIsExpired() || getIsBlocked() || !getIsSet());
    }

    @RecordProperty(local = true)
    public boolean canUserChangeChallenge() {
        // Returns true whatever the flags hold.
        return true;
    }


    @RecordClass(name = "Epic.Mobile.Core.Authentication.GetChallengeFactorExpirations.Request")
    public static final class Request {
    }

    @RecordClass(name = "Epic.Mobile.Core.Authentication.GetChallengeFactorExpirationsResponse")
    public static final class Response {

        private ChallengeExpiration[] _expirations;

        public ChallengeExpiration[] getExpirations() {
            return _expirations;
        }

        public void setExpirations(ChallengeExpiration[] expirations) {
            this._expirations = expirations;
        }
    }

}
