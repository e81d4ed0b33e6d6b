package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the LoadMyGroups command.
 */
public final class LoadMyGroups {
    /// <summary>
    /// An object representing the request to load the logged in user's groups.
    /// </summary>
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.LoadMyGroups.Request")
    public static final class Request implements Serializable
    {
        // No properties
    }

    /// <summary>
    /// An object representing the groups a user is a member of.
    /// </summary>
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.LoadMyGroups.Response")
    public static final class Response implements Serializable
    {
        /// <summary>
        /// Gets the manual groups.
        /// </summary>
        /// <value>The manual groups.</value>
        public ArrayList<ChatSearchResult> getMyManualGroups()
        {
            return _myManualGroups;
        }

        /// <summary>
        /// Gets the other groups.
        /// </summary>
        /// <value>The other groups.</value>
        public ArrayList<ChatSearchResult> getMyOtherGroups()
        {
            return _myOtherGroups;
        }

        /// <summary>
        /// Sets the manual groups.
        /// </summary>
        /// <param name="value">The value.</param>
        public void setMyManualGroups(ArrayList<ChatSearchResult> value)
        {
            _myManualGroups = value;
        }

        /// <summary>
        /// Sets the other groups.
        /// </summary>
        /// <param name="value">The value.</param>
        public void setMyOtherGroups(ArrayList<ChatSearchResult> value)
        {
            _myOtherGroups = value;
        }

        /**
         * Both lists start null, not empty, and stay null if the response never sets them. Check for
         * null before iterating. The getters return the stored lists themselves, so changes made
         * through them show up here.
         */
        private ArrayList<ChatSearchResult> _myManualGroups;
        private ArrayList<ChatSearchResult> _myOtherGroups;
    }
}
