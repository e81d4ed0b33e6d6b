package com.brivitra.haiku.android.settings;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Has no fields; UpdateSettingsCallback reports the request's own settings back instead.
 */
@RecordClass(
        name = "Epic.Mobile.Core.UpdateUserSettings.Response"
)
public final class UpdateUserSettings$Response implements java.io.Serializable {
}
