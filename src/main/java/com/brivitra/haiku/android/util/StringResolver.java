package com.brivitra.haiku.android.util;

import android.content.Context;

/**
 * Looks up a string resource by its id.
 */
public final class StringResolver {

    private StringResolver() {
    }

    public static String resolve(int resId, Context context) {
        return context.getString(resId);
    }
}
