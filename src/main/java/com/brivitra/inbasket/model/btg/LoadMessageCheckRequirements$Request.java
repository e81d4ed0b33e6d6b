package com.brivitra.inbasket.model.btg;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageCheckRequirements.Request")
public final class LoadMessageCheckRequirements$Request implements Serializable {

    private String _messageID;
    private String _membership;

    public LoadMessageCheckRequirements$Request(){}

    public String getMessageID() {
        return _messageID;
    }

    public String getMembership() {
        return _membership;
    }

    public void setMessageID(String messageID) {
        _messageID = messageID;
    }

    public void setMembership(String membership){
        _membership = membership;
    }

    /**
     * Fills both fields in one step. The first argument is the message ID and the second the
     * membership, so swapped arguments go unnoticed by the compiler.
     */
    public LoadMessageCheckRequirements$Request(String id, String msmb){
        _messageID = id;
        _membership = msmb;
    }
}
