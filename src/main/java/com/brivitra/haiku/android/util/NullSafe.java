package com.brivitra.haiku.android.util;

/**
 * Comparisons that accept null on either side.
 */
public final class NullSafe {

    /**
     * Two nulls are equal; otherwise equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
