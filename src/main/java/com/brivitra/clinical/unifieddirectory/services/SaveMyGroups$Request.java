package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/// <summary>
/// An object representing the request to save the user's groups.
/// </summary>
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.SaveMyGroups.Request")
public final class SaveMyGroups$Request implements Serializable
{
    /// <summary>
    /// Gets the groups.
    /// </summary>
    /// <value>The groups.</value>
    public ArrayList<ChatSearchResult> getMyManualGroups()
    {
        return _myManualGroups;
    }

    /// <summary>
    /// Sets the groups.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setMyManualGroups(ArrayList<ChatSearchResult> value)
    {
        // Stores the caller's list without copying, so later changes to that list are carried by
        // this request. Null is stored as given.
        _myManualGroups = value;
    }

    private ArrayList<ChatSearchResult> _myManualGroups;
}
