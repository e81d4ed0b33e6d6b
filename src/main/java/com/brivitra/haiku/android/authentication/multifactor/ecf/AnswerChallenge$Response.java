package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.login.multifactor.ecf.Challenge;

/**
 * Response for providing an answer to a challenge (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeResponse")
public final class AnswerChallenge$Response {

    /**
     * Numeric codes default to 0 and the other fields to null until set, so an unset code reads
     * the same as a code of 0.
     */
    private int _resultCode;
    private String _successToken;
    private Challenge _nextChallenge;
    private String _loginID;
    private int _errorCode;
    private String _errorMessage;


    /**
     * Gets the result code which indicates the overall result of processing the answer.
     *
     * @return Result code.
     */
    public int getResultCode() {
        return _resultCode;
    }

    /**
     * Gets the next challenge to proceed.
     *
     * @return The next challenge the client must answer.
     */
    public Challenge getNextChallenge() {
        return _nextChallenge;
    }

    /**
     * Gets the login ID.
     *
     * @return The user's login ID.
     */
    public String getLoginID() {
        return _loginID;
    }

    /**
     * Gets the success token.
     *
     * @return The success token.
     */
    public String getSuccessToken() {
        return _successToken;
    }

    /**
     * Gets the error code associated with the answer challenge operation.
     *
     * @return The error code.
     */
    public int getErrorCode() {
        return _errorCode;
    }

    /**
     * Gets the error message for the answer challenge operation.
     *
     * @return The error message.
     */
    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * These setters assign without checks. A success token, a next challenge and error details can
     * all be stored together, and nothing here keeps them apart.
     */
    public void setResultCode(int resultCode) {
        this._resultCode = resultCode;
    }

    public void setNextChallenge(Challenge nextChallenge) {
        this._nextChallenge = nextChallenge;
    }

    public void setLoginID(String loginID) {
        this._loginID = loginID;
    }

    public void setSuccessToken(String successToken) {
        this._successToken = successToken;
    }

    public void setErrorCode(int errorCode) {
        this._errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }
}
