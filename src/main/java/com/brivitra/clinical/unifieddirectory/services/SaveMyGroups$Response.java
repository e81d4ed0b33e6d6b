package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/// <summary>
/// An object representing the results of saving the user's groups.
/// </summary>
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.SaveMyGroups.Response")
public final class SaveMyGroups$Response implements Serializable
{
    /// <summary>
    /// Gets the errors.
    /// </summary>
    /// <value>The errors.</value>
    public ArrayList<String> getErrors()
    {
        return _errors;
    }

    /// <summary>
    /// Sets the errors.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setErrors(ArrayList<String> value)
    {
        _errors = value;
    }

    /**
     * Starts null rather than empty, so a response whose errors were never set returns null from
     * getErrors instead of an empty list.
     */
    private ArrayList<String> _errors;
}
