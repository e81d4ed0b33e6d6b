package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Holds only an error string for the membership change.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.ChangeGroupMembership.Response")
public final class ChangeGroupMembership$Response implements Serializable {

    private String _error;
    public String getError() {return _error;}
    public void setError(String error) {_error = error;}
}
