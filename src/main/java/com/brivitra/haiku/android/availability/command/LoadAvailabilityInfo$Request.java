package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists the user IDs whose availability is requested. The list is stored by reference, not copied.
 */
@RecordClass(name = "Epic.Mobile.Clinical.UnifiedCommunications.LoadAvailabilityInfo.Request")
public final class LoadAvailabilityInfo$Request implements Serializable {
    private ArrayList<String> _userIDs;

    public LoadAvailabilityInfo$Request() {

    }

    public ArrayList<String> getUserIDs() {
        return this._userIDs;
    }

    public void setUserIDs(ArrayList<String> userIDs) {
        this._userIDs = userIDs;
    }
}
