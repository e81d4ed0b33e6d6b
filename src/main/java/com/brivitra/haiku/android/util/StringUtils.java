package com.brivitra.haiku.android.util;

/**
 * String checks for command URLs and links.
 */
public final class StringUtils {

    /**
     * With trim, text made only of whitespace counts as empty.
     */
    public static boolean isNullOrEmpty(String value, boolean trim) {
        if (value == null) {
            return true;
        }
        return (trim ? value.trim() : value).isEmpty();
    }

    public static boolean startsWithIgnoreCase(String value, String prefix) {
        return value != null && prefix != null && value.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
