/*
 * Static helpers for reading and writing Intent extras, serializable Bundle values and fragment
 * arguments. The Context parameters are accepted but never read.
 */
package com.brivitra.haiku.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

public class BundleUtils {
    public static Bundle getIntentExtras(Context context, Intent intent) {
        // A null intent gives null instead of throwing.
        if (intent == null) {
            return null;
        } else {
            return intent.getExtras();
        }
    }
    @Deprecated
    public static Bundle getIntentExtrasCompat(Intent intent) {
        return getIntentExtras(null, intent);
    }

    public static <T> T[] getSerializableArray(Bundle bundle, String key, Class<? extends T[]> classT) {
        Object[] objectArray = (Object[]) bundle.getSerializable(key);

        if (objectArray == null) {
            return null;
        } else {
            // Arrays.copyOf with classT creates an array of the requested runtime type, so it can
            // be returned as T[]. An element that does not fit that type throws
            // ArrayStoreException.
            return Arrays.copyOf(objectArray, objectArray.length, classT);
        }
    }

    public static <T> T getSerializable(Bundle bundle, String key) {
        // This is an unchecked cast, so a wrong type surfaces as ClassCastException where the
        // caller assigns the result.
        return (T) bundle.getSerializable(key);
    }

    public static void setIntentExtras(Context context, Intent intent, Bundle extras) {
        // replaceExtras drops all existing extras in favour of the given ones.
        intent.replaceExtras(extras);
    }
    @Deprecated
    public static void setIntentExtrasCompat(Intent intent, Bundle extras) {
        setIntentExtras(null, intent, extras);
    }
    @Deprecated
    public static void setFragmentArguments(Fragment fragment, Bundle args) {
        // A null fragment is ignored.
        if (fragment == null) {
            return;
        } else {
            fragment.setArguments(args);
        }
    }
}
