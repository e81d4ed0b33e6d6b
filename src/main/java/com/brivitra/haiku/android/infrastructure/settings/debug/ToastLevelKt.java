/*
 * Turns the stored "prefBcmaToastLevel" string into a ToastLevel and hooks the preference up so
 * that the shared BcmaToastSettings follows it. findAndUpdateToastSetting applies the stored value
 * once and attaches ToastLevelListener for later edits; both paths go through parseToastLevel.
 */
package com.brivitra.haiku.android.infrastructure.settings.debug;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import kotlin.text.StringsKt;

public final class ToastLevelKt
{
    /**
     * Does nothing when the group lacks the preference, leaving the shared level unchanged.
     */
    public static final void findAndUpdateToastSetting(PreferenceGroup group, SharedPreferences sharedPreferences)
    {
        Preference preference = group.findPreference("prefBcmaToastLevel");

        if (preference != null) {
            BcmaToastSettings.companion.getInstance().setToastLevel(toastLevelFromPreferences(sharedPreferences));
            preference.setOnPreferenceChangeListener(ToastLevelListener.INSTANCE);
        }
    }

    public static final ToastLevel toastLevelFromPreferences(SharedPreferences sharedPreferences)
    {
        // A missing key reads as "0".
        return parseToastLevel(sharedPreferences.getString("prefBcmaToastLevel", "0"));
    }

    public static final ToastLevel toastLevelOf(String text)
    {
        return parseToastLevel(text);
    }

    // unparsable or unknown values fall back to ToastLevel.None
    private static final ToastLevel parseToastLevel(String text)
    {
        Integer parsed;
        int value;

        // Null or non-integer text counts as 0: "2" gives 2 and "abc" gives 0.
        if (text != null && (parsed = StringsKt.toIntOrNull(text)) != null) {
            value = parsed;
        } else {
            value = 0;
        }

        // Returns the first level whose value matches; a number no level carries falls through to
        // None.
        for (ToastLevel level : ToastLevel.values())
        {
            if (level.getValue() == value)
            {
                return level;
            }
        }

        return ToastLevel.None;
    }
}
