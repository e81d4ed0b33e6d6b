/*
 * Carries the user's settings as one map of string keys to string values in a Request record,
 * paired with a Response record that has no fields.
 */
package com.brivitra.haiku.android.settings;

import com.brivitra.communication.serialization.RecordClass;
import java.util.HashMap;

/**
 * Transport records of the SaveUserSettings command.
 */
public final class SaveUserSettings
{
    private SaveUserSettings() {}

    @RecordClass(name = "Epic.Mobile.Core.SaveUserSettings.Request")
    public static final class Request implements java.io.Serializable {

        private HashMap<String, String> settings;

        public final HashMap<String, String> getSettings() {
            return this.settings;
        }

        /**
         * Keeps the caller's map itself, not a copy, so later changes to that map show in the
         * request.
         */
        public final void setSettings(HashMap<String, String> settings) {
            this.settings = settings;
        }
    }

    @RecordClass(
            name = "Epic.Mobile.Core.SaveUserSettings.Response"
    )
    public static final class Response implements java.io.Serializable {
    }
}
