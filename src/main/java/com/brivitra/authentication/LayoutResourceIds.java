/*
 * Holds fixed resource IDs for a layout and its container.
 */
package com.brivitra.authentication;

public final class LayoutResourceIds {
    public static final int layoutId = 2131099736;
    public static final int containerId = 2131100045;
}
