/*
 * Reports device details using Build constants, a system property, and ActivityManager reached
 * through the stored Context.
 */
package com.talmezo.mobile;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

class MMDeviceInfo {

    private final Context context;

    MMDeviceInfo(Context context) {
        this.context = context;
    }

    // Ensure the first letter of every word is capitalized.
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // Only a letter that follows whitespace, or starts the string, is upper-cased. Other
            // characters are kept as they are, and a digit does not clear the flag, so "9x"
            // becomes "9X".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    String getBasicAbi() {
        return System.getProperty("os.arch");
    }

    String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This case-insensitive prefix check avoids repeating the maker. For example, "Google"
        // with "Pixel 5" gives "Google Pixel 5", but a model of "google pixel" alone becomes
        // "Google Pixel". The model in the second branch is not capitalized.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Gets the total amount of physical RAM on this device, in MB
     * Will return -1 if the information is unavailable
     */
    long getTotalRamMB() {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // -1 is returned only when the system service is unavailable.
        int retval = -1;

        if (activityManager == null) {
            return retval;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        long bytes = mi.totalMem;

        // 1048576 is 1024*1024, and integer division drops any remainder, so 3,000,000,000 bytes
        // gives 2861.
        long mb = 1048576;
        return (bytes / mb);
    }
}
