/*
 * Reads byte values that are stored Base64-encoded as strings in one private shared-preferences
 * file. When nothing is stored under a key, a fixed-size default is returned instead of null.
 */
package com.brivitra.haiku.android.authentication.multifactor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivitra.util.Base64Codec;

public class SecurePrefs
{
    private static SharedPreferences getPreferences(Context context)
    {
        // The preferences file keeps the name it has always been stored under.
        return context.getSharedPreferences("com.brivitra.haiku.android.authentication.multifactor.e_2", Context.MODE_PRIVATE);
    }

    public static byte[] loadBytes(Context context, String key)
    {
        SharedPreferences preferences = getPreferences(context);
        String value = preferences.getString(key, null);
        // A missing or empty value yields a new 16-byte array of zeros instead of null, so callers
        // always receive a non-null array of that length.
        if (TextUtils.isEmpty(value)) { return new byte[16]; }
        return Base64Codec.decode(value);
    }
}
