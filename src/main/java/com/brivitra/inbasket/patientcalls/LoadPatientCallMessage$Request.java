package com.brivitra.inbasket.patientcalls;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request to load the patient call message.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadPatientCallMessage.Request")
public final class LoadPatientCallMessage$Request implements Serializable {

    private String _membership;
    private String _messageID;

    /**
     * Arguments are messageID then membership, the reverse of the field order. Both are Strings,
     * so a swapped call still compiles.
     */
    public LoadPatientCallMessage$Request(final String messageID, final String membership) {
        _messageID = messageID;
        _membership = membership;
    }

    public String getMembership() {
        return _membership;
    }

    public String getMessageID() {
        return _messageID;
    }

    @SuppressWarnings("unused")
    public void setMembership(final String membership) {
        _membership = membership;
    }

    @SuppressWarnings("unused")
    public void setMessageID(final String messageID) {
        _messageID = messageID;
    }

}
