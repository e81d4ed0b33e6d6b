/*
 * Names theme attribute ids from the haiku R class. An attr id is not a color id: its color comes
 * from resolving it against the current theme.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (attr).
 */
public final class NotificationAttrIds
{
    public static final int patientInfoColor = R.attr.notification_attr_c;
    public static final int criticalColor = R.attr.critical_color;
    public static final int readTextColor = R.attr.notification_attr_d;
    public static final int importantColor = R.attr.important_color;
    public static final int veryImportantColor = R.attr.very_important_color;
}
