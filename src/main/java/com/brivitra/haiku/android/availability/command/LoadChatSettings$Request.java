package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The ID string is this request's only input. Null is stored without any check.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Request")
public final class LoadChatSettings$Request implements Serializable {
    private String _empID;

    /**
     * Gets the empID of the current user
     */
    public String getEmpID() {
        return this._empID;
    }

    /**
     * Sets the empID of the current user
     *
     * @param empID   String
     */
    public void setEmpID(String empID) {
        this._empID = empID;
    }
}
