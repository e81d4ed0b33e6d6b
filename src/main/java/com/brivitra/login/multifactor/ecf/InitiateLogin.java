/*
 * Holds the request and response records for the InitiateLogin command. Each record is named by
 * its RecordClass annotation and implements Serializable. Both are mutable holders with an
 * implicit no-argument constructor and one getter and one setter per field. The setters store
 * values as given, with no checks. A caller fills a Request through its setters, then reads the
 * challenge session, the next challenge, the error message, the result code and the configuration
 * flag from the Response.
 */
package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.haiku.model.ECFSessionInfo;

/**
 * Transport records of the InitiateLogin command.
 */
public final class InitiateLogin
{
    /**
     * The private constructor keeps the outer class from being instantiated. It exists only to
     * group the two nested records.
     */
    private InitiateLogin() {}

    /**
     * _factorID is typed BarcodeFactor rather than AuthFactor, so only the barcode factor can be sent.
     * Unset ints stay 0 and strings stay null.
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.InitiateLogin.Request")
    public static final class Request implements Serializable {
        /**
         * Because applicationID and platformID are primitive ints, reading 0 does not show whether
         * their setters were ever called.
         */
        private int _applicationID;
        private BarcodeFactor _factorID;
        private String _identifier;
        private String _installID;
        private int _platformID;

        /**
         * Each getter returns the field as last set, including null for the object fields.
         */
        public int getApplicationID() {
            return this._applicationID;
        }

        public BarcodeFactor getFactorID() {
            return this._factorID;
        }

        public String getIdentifier() {
            return this._identifier;
        }

        public String getInstallID() {
            return this._installID;
        }

        public int getPlatformID() {
            return this._platformID;
        }

        /**
         * Any int is stored, including negative or zero values; no range is enforced here.
         */
        public void setApplicationID(int applicationID) {
            this._applicationID = applicationID;
        }

        /**
         * A null argument is stored as is, and getFactorID then returns null.
         */
        public void setFactorID(BarcodeFactor barcodeFactor) {
            this._factorID = barcodeFactor;
        }

        public void setIdentifier(String identifier) {
            this._identifier = identifier;
        }

        public void setInstallID(String installID) {
            this._installID = installID;
        }

        public void setPlatformID(int platformID) {
            this._platformID = platformID;
        }
    }

    /**
     * Until set, the challenge session, next challenge and error message are null, the result code is
     * 0 and the configuration flag is false.
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.InitiateLogin.Response")
    public static final class Response implements Serializable {
        /**
         * getChallengeSession and getNextChallenge return the stored objects themselves, not
         * copies.
         */
        private ECFSessionInfo _challengeSession;
        private String _errorMessage;
        private boolean _factorConfigurationMissing;
        private Challenge _nextChallenge;
        /**
         * Because the result code is a primitive int, a value of 0 is also what a Response holds
         * if setResultCode was never called.
         */
        private int _resultCode;

        public ECFSessionInfo getChallengeSession() {
            return this._challengeSession;
        }

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public Challenge getNextChallenge() {
            return this._nextChallenge;
        }

        public int getResultCode() {
            return this._resultCode;
        }

        /**
         * The boolean accessor uses the is prefix, unlike the other getters, which use get.
         */
        public boolean isFactorConfigurationMissing() {
            return this._factorConfigurationMissing;
        }

        public void setChallengeSession(ECFSessionInfo challengeSession) {
            this._challengeSession = challengeSession;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setFactorConfigurationMissing(boolean factorConfigurationMissing) {
            this._factorConfigurationMissing = factorConfigurationMissing;
        }

        public void setNextChallenge(Challenge challenge) {
            this._nextChallenge = challenge;
        }

        public void setResultCode(int resultCode) {
            this._resultCode = resultCode;
        }
    }
}
