/*
 * Value object for one button on a notification: its key, optional title and URL, and whether
 * tapping it dismisses the notification. It converts to and from a Bundle using the keys
 * actionKey, actionTitle, actionUrl and actionShouldDismiss.
 */
package com.brivitra.pushnotifications.actions;

import android.os.Bundle;
import android.text.TextUtils;

public class NotificationAction
{
    private String key;
    private String title;
    private String url;
    private Boolean shouldDismiss;

    public NotificationAction(String key, String title, String url, Boolean shouldDismiss)
    {
        this.key = key;
        this.title = title;
        this.url = url;
        this.shouldDismiss = shouldDismiss;
    }

    /**
     * Requires a non-null bundle with a non-empty key. A missing title or URL stays null, and a
     * missing dismiss flag defaults to true.
     */
    public static NotificationAction fromBundle(Bundle bundle)
    {
        if (bundle == null)
        {
            throw new IllegalArgumentException("The specified Bundle cannot be null.");
        }
        String key = bundle.getString("actionKey");
        if (TextUtils.isEmpty(key))
        {
            throw new IllegalArgumentException("A new NotificationAction cannot be created without a key.");
        }
        String title = bundle.getString("actionTitle", null);
        String url = bundle.getString("actionUrl", null);
        Boolean dismiss = bundle.getBoolean("actionShouldDismiss", true);

        return new NotificationAction(key, title, url, dismiss);
    }

    public NotificationAction copy()
    {
        return new NotificationAction(this.getKey(), this.title, this.getUrl(), this.getShouldDismiss());
    }

    public String getKey()
    {
        return this.key;
    }

    /**
     * Falls back to the key when the title is null or empty.
     */
    public String getDisplayTitle()
    {
        if (!TextUtils.isEmpty(title))
        {
            return title;
        }
        return this.key;
    }

    public String getUrl()
    {
        return this.url;
    }

    public Boolean hasUrl()
    {
        return !TextUtils.isEmpty(this.url) ? true : false;
    }

    public Boolean getShouldDismiss()
    {
        return this.shouldDismiss;
    }

    /**
     * An empty title or URL is left out, so a round trip through fromBundle turns it into null.
     * shouldDismiss is unboxed here and must be non-null.
     */
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("actionKey", key);
        if (!TextUtils.isEmpty(title))
        {
            bundle.putString("actionTitle", title);
        }
        if (!TextUtils.isEmpty(url))
        {
            bundle.putString("actionUrl", url);
        }
        bundle.putBoolean("actionShouldDismiss", this.shouldDismiss);
        return bundle;
    }
}
