/*
 * Serializable record naming one authentication factor and, optionally, a list of challenge
 * questions. Both fromFactor and AuthFactor.toChallenge set only the factor, leaving the question
 * list null until setChallengeQuestions is called.
 */
package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.Core.Authentication.Challenge")
public final class Challenge implements Serializable {
    private ArrayList<QuestionAnswer> _challengeQuestions;
    private AuthFactor _factorID;

    public static Challenge fromFactor(AuthFactor authFactor) {
        Challenge challenge = new Challenge();
        challenge.setFactorID(authFactor);
        return challenge;
    }

    public ArrayList<QuestionAnswer> getChallengeQuestions() {
        // Returns the stored list itself, so changes a caller makes to it show up in this object.
        return this._challengeQuestions;
    }

    public AuthFactor getFactorID() {
        return this._factorID;
    }

    public void setChallengeQuestions(ArrayList<QuestionAnswer> challengeQuestions) {
        this._challengeQuestions = challengeQuestions;
    }

    public void setFactorID(AuthFactor authFactor) {
        this._factorID = authFactor;
    }
}
