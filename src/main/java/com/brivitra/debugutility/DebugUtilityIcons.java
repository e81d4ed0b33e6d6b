package com.brivitra.debugutility;

/**
 * The class that will be used to find the icon drawable.
 */
public final class DebugUtilityIcons {

    public static final int iconRes;

    static {
        // Fixed resource id that must match the generated resources. It is not looked up at
        // runtime.
        iconRes = 2131231489;
    }
}
