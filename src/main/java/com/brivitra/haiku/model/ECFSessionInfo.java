/*
 * Holds the session returned by the server as the SessionInfo record: a timeout kept as a double
 * and a token string, both plain properties with no checks.
 */
package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.Authentication.SessionInfo")
final public class ECFSessionInfo implements Serializable {

    private double _timeout;
    private String _token;

    public double getTimeout() {
        return _timeout;
    }

    public void setTimeout(double timeout) {
        _timeout = timeout;
    }

    public String getToken() {
        return _token;
    }

    public void setToken(String value) {
        _token = value;
    }

}
