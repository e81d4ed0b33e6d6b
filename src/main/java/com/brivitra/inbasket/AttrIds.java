/*
 * Holds integer attribute id constants: three set to fixed literal values in a static block, and
 * one copied from an imported attribute constant.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

public final class AttrIds {
    public static final int attr7f0400b7;
    public static final int attr7f0400c4;
    public static final int attr7f040148;

    static {
        attr7f0400b7 = 2130968759;
        attr7f0400c4 = 2130968772;
        attr7f040148 = 2130968904;
    }

    public static final int iconTintColor = R.attr.icon_tint_color;
}
