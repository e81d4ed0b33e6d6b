package com.brivitra.pushnotifications;

/**
 * Public constant holding the bypass webview warning's resource id.
 */
public final class IdResources
{
    public static final int id = R.id.notification_bypass_webview_warning;
}
