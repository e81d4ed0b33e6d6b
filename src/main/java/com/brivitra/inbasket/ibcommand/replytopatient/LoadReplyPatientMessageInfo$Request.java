package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.LoadReplyPatientMessageInfo.Request")
public final class LoadReplyPatientMessageInfo$Request implements Serializable {
    private String _membership;
    private String _messageID;

    public LoadReplyPatientMessageInfo$Request() {
    }

    public String getMembership() {
        return this._membership;
    }

    public String getMessageID() {
        return this._messageID;
    }

    public void setMembership(String str) {
        this._membership = str;
    }

    public void setMessageID(String str) {
        this._messageID = str;
    }

    /**
     * The message ID comes first and membership second, the reverse of the field order, so two
     * swapped strings still compile.
     */
    public LoadReplyPatientMessageInfo$Request(String str, String str2) {
        this._messageID = str;
        this._membership = str2;
    }
}
