package com.brivitra.epicearth.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Map;

@RecordClass(name = "Epic.Mobile.EpicEarth.GetTicketLoginInfo.Response")
public final class GetTicketLoginInfoCommand$Response implements Serializable {

    /**
     * EpicTalksFragment reads the ticket, hash and hashType keys here. It posts them as a form
     * body to _resourceURL.
     */
    private Map<String, String> _postJSON;
    private String _resourceURL;

    public Map<String, String> getPostJSON() {
        return _postJSON;
    }

    public String getResourceURL() {
        return _resourceURL;
    }

    public void setPostJSON(Map<String, String> value) {
        _postJSON = value;
    }

    public void setResourceURL(String value) {
        _resourceURL = value;
    }
}
