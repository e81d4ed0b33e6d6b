/*
 * Holds the records for loading availability info for a set of users: the request carries a list
 * of user IDs and the response a map from string to string. Both are Serializable and hand back
 * the same list and map object they were given.
 */
package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Transport records of the LoadAvailabilityInfo command.
 */
public final class LoadAvailabilityInfo
{
    private LoadAvailabilityInfo() {}

    @RecordClass(name = "Epic.Mobile.Clinical.UnifiedCommunications.LoadAvailabilityInfo.Request")
    public static final class Request implements Serializable {
        private ArrayList<String> _userIDs;

        public Request() {

        }

        public ArrayList<String> getUserIDs() {
            return this._userIDs;
        }

        public void setUserIDs(ArrayList<String> userIDs) {
            this._userIDs = userIDs;
        }
    }

    @RecordClass(name = "Epic.Mobile.Clinical.UnifiedCommunications.LoadAvailabilityInfo.Response")
    public static final class Response implements Serializable {
        /**
         * This field is null until set, so reading it from an unfilled response gives null, not an
         * empty map.
         */
        private HashMap<String, String> _availabilityInfoDictionary;

        public HashMap<String, String> getAvailabilityInfoDictionary() {
            return this._availabilityInfoDictionary;
        }

        public void setAvailabilityInfoDictionary(HashMap<String, String> availabilityInfoDictionary) {
            this._availabilityInfoDictionary = availabilityInfoDictionary;
        }
    }
}
