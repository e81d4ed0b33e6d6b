package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Request for answering a challenge (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeRequest")
public final class AnswerChallenge$Request {

    /**
     * Holds a reference to the answer object, not a copy, so later changes to that answer show
     * through this request.
     */
    private AnswerChallenge$AuthenticationAnswer _answer;


    /**
     * Creates an empty request.
     */
    public AnswerChallenge$Request() {
    }

    /**
     * Gets the answer to the challenge.
     *
     * @return Answers from the end user.
     */
    public AnswerChallenge$AuthenticationAnswer getAnswer() {
        return _answer;
    }

    /**
     * Sets the answer to the challenge.
     *
     * @param answer The answer which was provided to satisfy the challenge.
     */
    public void setAnswer(AnswerChallenge$AuthenticationAnswer answer) {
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
    public AnswerChallenge$Request(AnswerChallenge$AuthenticationAnswer answer) {
        // Null is accepted here and by the setter.
        _answer = answer;
    }
}
