package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the SaveMyGroups command.
 */
public final class SaveMyGroups {
    /// <summary>
    /// An object representing the request to save the user's groups.
    /// </summary>
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.SaveMyGroups.Request")
    public static final class Request implements Serializable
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

    /// <summary>
    /// An object representing the results of saving the user's groups.
    /// </summary>
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.SaveMyGroups.Response")
    public static final class Response implements Serializable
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
}
