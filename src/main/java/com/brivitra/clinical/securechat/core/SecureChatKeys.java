/*
 * Builds and reads string keys of the form prefix, semicolon, id, such as "EMP;42", and checks a
 * key's prefix against "EMP" or "WPR".
 */
package com.brivitra.clinical.securechat.core;

import com.brivitra.haiku.android.util.StringUtilsKt;

/**
 * Builds and parses keys in the prefix;id format.
 */
public class SecureChatKeys {
    private static String separator = ";";

    public static String toEmployeeKey(String id) {
        return "EMP" + separator + id;
    }

    public static String getIdPart(String key) {
        if(key == null) { return ""; }
        if(key.length() == 0) { return "";}
        // Takes everything after the first semicolon, so "EMP;42" gives "42"; with no semicolon
        // indexOf returns -1, so the whole key comes back.
        return key.substring(key.indexOf(separator) + 1, key.length());
    }

    public static String getPrefix(String key){
        int separatorLoc = key.indexOf(separator);
        // With no semicolon the result is null, so "EMP;42" gives "EMP" but "42" gives null.
        if(separatorLoc != -1){
            return key.substring(0, separatorLoc);
        }
        return null;
    }

    /**
     * Returns the prefix of a key in the prefix + ID format
     *
     * @return null if the key was invalid
     */
    public static String getPrefixIfValid(String key){
        if(StringUtilsKt.isEmptyString(key)){
            return null;
        }

        int separatorLoc = key.indexOf(separator);
        if(separatorLoc >= 0){
            return key.substring(0, separatorLoc);
        }
        return null;
    }

    public static String buildKey(String id, String prefix) {
        // The id comes first and the prefix second, so buildKey("42", "EMP") gives "EMP;42", the
        // same as toEmployeeKey("42").
        return prefix + ";" + id;
    }

    public static boolean isEmployeeKey(String key){
        // The constant is compared first, so a key with no semicolon, whose prefix is null, gives
        // false.
        return "EMP".equals(getPrefix(key));
    }

    public static boolean isWprKey(String key){
        return "WPR".equals(getPrefix(key));
    }
}
