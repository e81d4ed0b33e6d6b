/*
 * Names three string resource ids from the R class of com.brivitra.haiku.android, and each field
 * copies one R.string value.
 */
package com.brivitra.bridges;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class StringResources {
    public static final int emptyInterfacesText = R.string.empty_interfaces_text;
    public static final int emptyMonitorsText = R.string.empty_monitors_text;
    public static final int monitorsTitle = R.string.monitors_title;
}
