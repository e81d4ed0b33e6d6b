package com.brivitra.epicearth.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.EpicEarth.GetTicketLoginInfo.Request")
public final class GetTicketLoginInfoCommand$Request implements Serializable {

    /**
     * Filled from the deep link segment after resourceID and sent unchanged in the ticket request.
     */
    private String _resourceID;

    public String getResourceID() {
        return _resourceID;
    }

    public void setResourceID(String value) {
        _resourceID = value;
    }
}
