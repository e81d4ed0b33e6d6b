/*
 * Keeps a single user ID string in a private SharedPreferences file, reached through static
 * methods on a singleton. A null context makes saving and clearing do nothing, and makes getUserId
 * return the empty string. Saving null removes the entry instead of storing it. Writes use apply,
 * so they reach disk asynchronously.
 */
package com.brivitra.login;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginIdStore {
    public static final LoginIdStore INSTANCE = new LoginIdStore();

    private LoginIdStore() {}

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "com.brivitra.haiku.android.authentication.LoginIDStore", Context.MODE_PRIVATE);
    }

    public static final void clearUserId(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = INSTANCE.getPreferences(context).edit();
        edit.remove("fieldUserID");
        edit.apply();
    }

    public static final String getUserId(Context context) {
        SharedPreferences preferences;
        String string;
        // Returns the empty string when no ID has been stored, so callers never see null from this
        // path.
        if (context != null && (preferences = INSTANCE.getPreferences(context)) != null &&
                (string = preferences.getString("fieldUserID", "")) != null) {
            return string;
        }
        return "";
    }

    public static final void saveUserId(Context context, String value) {
        if (context == null) {
            return;
        }
        if (value != null) {
            SharedPreferences.Editor edit = INSTANCE.getPreferences(context).edit();
            edit.putString("fieldUserID", value);
            edit.apply();
            return;
        }
        clearUserId(context);
    }
}
