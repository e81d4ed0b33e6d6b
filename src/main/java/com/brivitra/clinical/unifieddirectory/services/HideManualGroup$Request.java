package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/// <summary>
/// An object representing the request to hide a manual group.
/// </summary>
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.HideManualGroup.Request")
public final class HideManualGroup$Request implements Serializable
{
    /// <summary>
    /// Gets the manual group.
    /// </summary>
    /// <value>The manual group.</value>
    public ChatSearchResult getGroup()
    {
       // Returns the stored result itself, and it stays null until setGroup is called. The group
       // travels as a ChatSearchResult.
       return _group;
    }

    /// <summary>
    /// Sets the manual group.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setGroup(ChatSearchResult value)
    {
        _group = value;
    }

    private ChatSearchResult _group;
}
