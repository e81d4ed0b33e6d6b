/*
 * Holds what the server reports about itself as the ServerInfo record: a capability map, an
 * encryption key, user-logging and read-only flags, and a version string, each a plain property.
 */
package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RecordClass(name = "Epic.Mobile.Core.Authentication.ServerInfo")
final public class ECFServerInfo implements Serializable {

    private HashMap<String, String> _capabilities;
    private String _encryptionKey;
    private boolean _isUserLoggingEnabled;
    private boolean _readOnly;
    private String _version;


    /** A map of server-side supported capabilities. */
    public Map<String, String> getCapabilities() {
        // A map that was never set, or was set to null, reads as an empty immutable map, so
        // callers can look up capabilities without a null check; otherwise the stored map itself
        // is returned, not a copy.
        return _capabilities == null ? Collections.<String, String>emptyMap() : _capabilities;
    }
    public void setCapabilities(HashMap<String, String> map) {
        _capabilities = map;
    }

    /** The server's encryption key */
    public String getEncryptionKey() {
        return _encryptionKey;
    }

    /** The server's encryption key */
    public void setEncryptionKey(String value) {
        _encryptionKey = value;
    }

    public boolean getIsUserLoggingEnabled() {
        return _isUserLoggingEnabled;
    }

    public void setIsUserLoggingEnabled(boolean value) {
        _isUserLoggingEnabled = value;
    }

    public boolean getReadOnly() {
        return _readOnly;
    }

    public void setReadOnly(boolean value) {
        _readOnly = value;
    }

    public String getVersion() {
        return _version;
    }

    public void setVersion(String value) {
        _version = value;
    }

}
