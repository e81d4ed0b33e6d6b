package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the HideManualGroup command.
 */
public final class HideManualGroup {
    /// <summary>
    /// An object representing the request to hide a manual group.
    /// </summary>
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.HideManualGroup.Request")
    public static final class Request implements Serializable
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

    /// <summary>
    /// An object representing a HideManualGroup response.
    /// </summary>
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.HideManualGroup.Response")
    public static final class Response implements Serializable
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
}
