package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/// <summary>
/// An object representing a HideManualGroup response.
/// </summary>
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.HideManualGroup.Response")
public final class HideManualGroup$Response implements Serializable
{

    /// <summary>
    /// Gets the error.
    /// </summary>
    /// <returns>The error.</returns>
    public String getError()
    {
        // Null until setError is called. This response has no other field, so a null error is the
        // only other state it can report.
        return _error;
    }

    /// <summary>
    /// Sets the error.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setError(String value)
    {
        _error = value;
    }

    private String _error;
}
