/*
 * Names a plurals resource id, read with getQuantityString and a count.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (plurals).
 */
public final class PluralIds
{
    public static final int deferredMessages = R.plurals.deferred_messages;
}
