package com.brivitra.haiku.android.settings;

import com.brivitra.communication.serialization.RecordClass;

import java.util.HashMap;

/**
 * Older save command: settings travel as one flat map from server key to value.
 */
@RecordClass(name = "Epic.Mobile.Core.SaveUserSettings.Request")
public final class SaveUserSettings$Request implements java.io.Serializable {

    private HashMap<String, String> settings;

    public final HashMap<String, String> getSettings() {
        return this.settings;
    }

    public final void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }
}
