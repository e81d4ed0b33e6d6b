package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.login.multifactor.ecf.Challenge;

/**
 * Transport records of the AnswerChallenge command.
 */
public final class AnswerChallenge
{
    private AnswerChallenge() {}

    /**
     * Request for answering a challenge (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeRequest")
    public static final class Request {

        /**
         * Holds a reference to the answer object, not a copy, so later changes to that answer show
         * through this request.
         */
        private AnswerChallenge.AuthenticationAnswer _answer;


        /**
         * Creates an empty request.
         */
        public Request() {
        }

        /**
         * Gets the answer to the challenge.
         *
         * @return Answers from the end user.
         */
        public AnswerChallenge.AuthenticationAnswer getAnswer() {
            return _answer;
        }

        /**
         * Sets the answer to the challenge.
         *
         * @param answer The answer which was provided to satisfy the challenge.
         */
        public void setAnswer(AnswerChallenge.AuthenticationAnswer answer) {
            this._answer = answer;
        }


        /*
         * Constructor
         */

        /**
         * Creates a request with the given answer.
         *
         * @param answer The answer for the challenge.
         */
        public Request(AnswerChallenge.AuthenticationAnswer answer) {
            // Null is accepted here and by the setter.
            _answer = answer;
        }
    }

    /**
     * Response for providing an answer to a challenge (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeResponse")
    public static final class Response {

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

    /**
     * Answer provided to satisfy a challenge (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeAnswer")
    public static final class AuthenticationAnswer {

        /**
         * Stays null until one of the constructors or the setter gives it a value. Nothing here checks
         * for null or empty answer data.
         */
        private String _answerData;

        /**
         * Creates an empty answer.
         */
        public AuthenticationAnswer() {
        }

        /**
         * Gets the answer data.
         *
         * @return The answer data which was provided to satisfy the challenge.
         */
        public String getAnswerData() {
            return _answerData;
        }

        /**
         * Sets the answer data.
         *
         * @param answerData The answer data which was provided to satisfy the challenge.
         */
        public void setAnswerData(String answerData) {
            this._answerData = answerData;
        }


        /*
         * Constructor
         */

        /**
         * Creates an answer with the given answer data.
         *
         * @param answerData The answer data for the challenge.
         */
        public AuthenticationAnswer(String answerData) {
            // Stores the given value as is; the no-argument constructor leaves it null.
            this._answerData = answerData;
        }
    }
}
