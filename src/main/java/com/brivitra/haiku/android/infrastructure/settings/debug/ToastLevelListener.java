/*
 * Single change listener that copies a newly chosen toast level into the shared BcmaToastSettings.
 * It ignores values that are not strings and always returns true, so the framework stores the
 * value.
 */
package com.brivitra.haiku.android.infrastructure.settings.debug;

import android.preference.Preference;

final class ToastLevelListener
        implements Preference.OnPreferenceChangeListener
{
    public static final ToastLevelListener INSTANCE = new ToastLevelListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // A null or non-String value becomes null, leaving the shared level untouched.
        String value = (String)(!(newValue instanceof String) ? null : newValue);

        if (value != null)
        {
            BcmaToastSettings.companion.getInstance().setToastLevel(ToastLevelKt
                    .toastLevelOf(value));
        }

        return true;
    }

    ToastLevelListener() {}
}
