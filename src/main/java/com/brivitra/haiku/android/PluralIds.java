/*
 * Names plural string ids, which are read with a count to pick the right form.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (plurals).
 */
public final class PluralIds
{
    public static final int badgeCount = R.plurals.badge_count;
    public static final int reasonDialogTitle = R.plurals.reason_dialog_title;
}
