/*
 * Holds two menu item ids; EpicTalksFragment moves the items with these ids into the overflow
 * menu.
 */
package com.brivitra.epicearth;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class EpicEarthMenuIds {

    public static final int firstMenuItem;
    public static final int secondMenuItem;

    static {
        firstMenuItem = 2131362206;
        secondMenuItem = 2131362207;
    }
}
