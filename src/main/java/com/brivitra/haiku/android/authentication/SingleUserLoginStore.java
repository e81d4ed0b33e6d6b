/*
 * Stores a single username in a private SharedPreferences file. Reading it returns an empty string
 * when nothing has been saved.
 */
package com.brivitra.haiku.android.authentication;

import android.content.Context;
import android.content.SharedPreferences;

public class SingleUserLoginStore
{
    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences("com.brivitra.haiku.android.authentication.SingleUserLoginInfoStore", Context.MODE_PRIVATE);
    }

    public static String getSavedUsername(Context context)
    {
        return SingleUserLoginStore.getPreferences(context).getString("KEY_USERNAME", "");
    }

    public static void saveUsername(Context context, String username)
    {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSavedUsername already sees the new value.
        SingleUserLoginStore.getPreferences(context).edit().putString("KEY_USERNAME", username).apply();
    }
}
