package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.model.ECFSessionInfo;

import java.io.Serializable;

/**
 * Until set, the challenge session, next challenge and error message are null, the result code is
 * 0 and the configuration flag is false.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.InitiateLogin.Response")
public final class InitiateLogin$Response implements Serializable {
    private ECFSessionInfo _challengeSession;
    private String _errorMessage;
    private boolean _factorConfigurationMissing;
    private Challenge _nextChallenge;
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

    public boolean isFactorConfigurationMissing() {
        return this._factorConfigurationMissing;
    }

    public void setChallengeSession(ECFSessionInfo eCFSessionInfo) {
        this._challengeSession = eCFSessionInfo;
    }

    public void setErrorMessage(String str) {
        this._errorMessage = str;
    }

    public void setFactorConfigurationMissing(boolean z) {
        this._factorConfigurationMissing = z;
    }

    public void setNextChallenge(Challenge challenge) {
        this._nextChallenge = challenge;
    }

    public void setResultCode(int i) {
        this._resultCode = i;
    }
}
