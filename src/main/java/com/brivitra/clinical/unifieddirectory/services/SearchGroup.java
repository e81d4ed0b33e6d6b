package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.io.Serializable;
import java.util.ArrayList;

/// <summary>
/// An object representing the results of a search.
/// </summary>
@RecordClass(name = "Epic.Mobile.UnifiedDirectory.SearchGroup")
public final class SearchGroup implements Serializable
{
    /// <summary>
    /// Gets the group ID.
    /// </summary>
    /// <value>The group ID.</value>
    public int getGroupID()
    {
        return _groupID;
    }

    /// <summary>
    /// Gets the name of the group.
    /// </summary>
    /// <value>The name of the group.</value>
    public String getGroupName()
    {
        return _groupName;
    }

    /// <summary>
    /// Gets the users.
    /// </summary>
    /// <value>The users.</value>
    public ArrayList<SearchResult> getUsers()
    {
        return _users;
    }

    /// <summary>
    /// Sets the group ID.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setGroupID(int value)
    {
        _groupID = value;
    }

    /// <summary>
    /// Sets the name of the group.
    /// </summary>
    /// <param name="value">The name of the group.</param>
    public void setGroupName(String value)
    {
        _groupName = value;
    }

    /// <summary>
    /// Sets the users.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setUsers(ArrayList<SearchResult> value)
    {
        _users = value;
    }

    private int _groupID;
    private String _groupName;
    /**
     * Only the user list starts empty, so getUsers returns null only after setUsers(null). The
     * name starts null and the ID starts at 0. An unset ID therefore reads the same as a group
     * numbered 0.
     */
    private ArrayList<SearchResult> _users = new ArrayList<SearchResult>();
}
