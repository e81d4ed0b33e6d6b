/*
 * Exposes the link feature's two drawable resource ids as named constants.
 */
package com.brivitra.links;

import com.brivitra.haiku.android.R;

public final class LinkIconIds {
    public static final int linkIconPrimary = R.drawable.link_i2;
    public static final int linkIconSecondary = R.drawable.link_i2_secondary;
}
