/*
 * Extracts parts of command-style URL strings and hands commands to the application to open.
 * extractEcmd and extractWebBlob share extractPrefixed, which needs an exact, case-sensitive
 * scheme match and drops a leading "//".
 */
package com.brivitra.haiku.android.util;

import android.net.Uri;

import com.brivitra.android.EpicApplication;
import com.brivitra.haiku.android.HaikuActivity;

import java.util.HashMap;
import java.util.Map;

public class CommandUrls {
    public static void dispatchCommand(String command, HaikuActivity activity) {
        if(StringUtils.isNullOrEmpty(command, true)) {
            return;
        }

        // The cast requires the activity's Application to be an EpicApplication; any other type
        // throws ClassCastException.
        EpicApplication application = (EpicApplication) activity.getApplication();
        if (application != null) {
            application.openUrl(command);
        }
    }

    public static String extractWebBlob(String url) {
        return extractPrefixed(url, "webblob");
    }

    /**
     * Only a string with exactly one '?' and text on both sides is parsed; anything else gives an
     * empty map. Example: "open?x=1&y=a%20b" yields EpicCommmand = open, x = 1, y = a b. Pairs
     * without exactly one '=' are dropped, and a later duplicate key overwrites an earlier one.
     */
    public static Map<String, String> parseQueryParams(String url)
    {
        Map<String, String> mapRequest = new HashMap<>();

        String[] arrSplit = url.split("\\?");

        if (arrSplit.length == 2 && !StringUtils.isNullOrEmpty(arrSplit[0], true) && !StringUtils.isNullOrEmpty(arrSplit[1], true)) {
            mapRequest.put("EpicCommmand", arrSplit[0] );

            arrSplit = arrSplit[1].split("&");

            for(String param : arrSplit) {
                String[] arrSplitParam = param.split("=");
                if(arrSplitParam.length == 2) {
                    mapRequest.put(Uri.decode(arrSplitParam[0]), Uri.decode(arrSplitParam[1]));
                }
            }
        }

        return mapRequest;
    }

    public static String extractEcmd(String url) {
        return extractPrefixed(url, "ecmd");
    }

    private static String extractPrefixed(String url, String command) {
        if(StringUtils.isNullOrEmpty(url, true)) {
            return null;
        }

        String[] parts = url.split(":", 2);
        if (parts.length == 2 && parts[0].equals(command)) {
            if (parts[1].matches("^//.*$")) {
                return parts[1].replaceFirst("//", "");
            }

            return parts[1];
        }

        return null;
    }
}
