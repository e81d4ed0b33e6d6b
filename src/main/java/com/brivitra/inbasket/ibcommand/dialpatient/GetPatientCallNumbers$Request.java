package com.brivitra.inbasket.ibcommand.dialpatient;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request for the numbers of the message whose ID is set here.
 */
@RecordClass(name = "Epic.Mobile.InBasket.GetPatientCallNumbers.Request")
public final class GetPatientCallNumbers$Request implements Serializable {
    private String _messageID;

    public String getMessageID() {
        return _messageID;
    }

    public void setMessageID(String value) {
        _messageID = value;
    }
}
