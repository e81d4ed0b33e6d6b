package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Availability arrives as a String-to-String map, not as AvailabilityInfo records. Any parsing of
 * the values happens outside this class.
 */
@RecordClass(name = "Epic.Mobile.Clinical.UnifiedCommunications.LoadAvailabilityInfo.Response")
public final class LoadAvailabilityInfo$Response implements Serializable {
    private HashMap<String, String> _availabilityInfoDictionary;

    public HashMap<String, String> getAvailabilityInfoDictionary() {
        return this._availabilityInfoDictionary;
    }

    public void setAvailabilityInfoDictionary(HashMap<String, String> availabilityInfoDictionary) {
        this._availabilityInfoDictionary = availabilityInfoDictionary;
    }
}
