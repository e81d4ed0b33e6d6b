package com.brivitra.haiku.android.settings;

import com.brivitra.communication.serialization.RecordClass;

import java.util.ArrayList;

/**
 * Newer update command: each entry names its module and setting, so nothing is mapped to server
 * keys first.
 */
@RecordClass(
        name = "Epic.Mobile.Core.UpdateUserSettings.Request"
)
public final class UpdateUserSettings$Request implements java.io.Serializable {

    private ArrayList<UpdateUserSettings$UserSetting> settings;

    public final ArrayList<UpdateUserSettings$UserSetting> getSettings() {
        return this.settings;
    }

    public final void setSettings(ArrayList<UpdateUserSettings$UserSetting> settings) {
        this.settings = settings;
    }
}
