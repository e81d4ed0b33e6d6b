/*
 * Exposes the single plurals id for missing items, taken from R.plurals.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (plurals).
 */
public final class OrderPluralIds
{
    public static final int missingItems = R.plurals.missing_items;
}
