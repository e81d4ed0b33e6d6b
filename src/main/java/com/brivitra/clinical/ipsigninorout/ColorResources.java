/*
 * Holds fixed integer resource ids for three colors as constants.
 */
package com.brivitra.clinical.ipsigninorout;

public final class ColorResources {
    public static final int colorAccent = 2131100625;
    public static final int colorBackground = 2131099974;
    public static final int colorText = 2131100017;
}
