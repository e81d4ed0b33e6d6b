package com.brivitra.haiku.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for phone numbers and the links that another app handles.
 */
public final class IntentFactory {

    public static Intent createDialIntent(Context context, String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    }

    /**
     * The uri already names its scheme ("tel:...").
     */
    public static Intent createCallIntent(Context context, String uri) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
    }

    public static void dialNumber(Context context, String number) {
        try {
            context.startActivity(createDialIntent(context, number));
        } catch (ActivityNotFoundException e) {
            // no app dials on this device
        }
    }

    /**
     * Hands tel:, mailto: and sms: links to the app that handles them. False for any other link,
     * or when no app takes it.
     */
    public static boolean handleSpecialUrl(Context context, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("tel:") && !lower.startsWith("mailto:") && !lower.startsWith("sms:")) {
            return false;
        }
        Intent intent = new Intent(lower.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
