package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Answer provided to satisfy a challenge (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeAnswer")
public final class AnswerChallenge$AuthenticationAnswer {

    /**
     * Stays null until one of the constructors or the setter gives it a value. Nothing here checks
     * for null or empty answer data.
     */
    private String _answerData;

    /**
     * Creates an empty answer.
     */
    public AnswerChallenge$AuthenticationAnswer() {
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
    public AnswerChallenge$AuthenticationAnswer(String answerData) {
        // Stores the given value as is; the no-argument constructor leaves it null.
        this._answerData = answerData;
    }
}
