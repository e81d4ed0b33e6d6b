/*
 * Holds two resource identifiers as int constants for use by package code.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

public final class IdResources
{
    public static final int id = R.id.notification_bypass_webview_warning;

    public static final int noIconStartPadding = R.dimen.id_a;


}
