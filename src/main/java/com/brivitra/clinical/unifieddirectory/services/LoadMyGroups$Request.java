package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/// <summary>
/// An object representing the request to load the logged in user's groups.
/// </summary>
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.LoadMyGroups.Request")
public final class LoadMyGroups$Request implements Serializable
{
    // No properties
}
