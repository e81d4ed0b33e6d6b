/*
 * Serializable record pairing a question ID with its text, used as an element of a Challenge's
 * question list; both fields start null and change only through the setters.
 */
package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.Authentication.QBA.QuestionAnswer")
public final class QuestionAnswer implements Serializable {
    private String _questionID;
    private String _text;

    public String getQuestionID() {
        return this._questionID;
    }

    public String getText() {
        return this._text;
    }

    public void setQuestionID(String questionID) {
        this._questionID = questionID;
    }

    public void setText(String text) {
        this._text = text;
    }
}
