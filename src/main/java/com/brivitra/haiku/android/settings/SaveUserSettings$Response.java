package com.brivitra.haiku.android.settings;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Has no fields, so the outcome is read only from the command's error.
 */
@RecordClass(
        name = "Epic.Mobile.Core.SaveUserSettings.Response"
)
public final class SaveUserSettings$Response implements java.io.Serializable {
}
