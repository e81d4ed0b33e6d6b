/*
 * Two serializable records make up one command exchange: a request with a resource ID, and a
 * response with a resource URL and a map of string pairs. Each field starts null and changes only
 * through its setter.
 */
package com.brivitra.epicearth.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Map;

/**
 * Transport records of the Epic.Mobile.EpicEarth.GetTicketLoginInfo command.
 */
public final class GetTicketLoginInfoCommand {
    @RecordClass(name = "Epic.Mobile.EpicEarth.GetTicketLoginInfo.Request")
    public static final class Request implements Serializable {

        private String _resourceID;

        public String getResourceID() {
            return _resourceID;
        }

        public void setResourceID(String value) {
            _resourceID = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.EpicEarth.GetTicketLoginInfo.Response")
    public static final class Response implements Serializable {

        /**
         * The setter keeps the caller's map, not a copy, so later changes to that map show through
         * getPostJSON.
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
}
