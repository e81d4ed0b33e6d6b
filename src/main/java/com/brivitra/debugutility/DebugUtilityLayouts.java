package com.brivitra.debugutility;

/**
 * The class that will be used to find the layout ids.
 */
public final class DebugUtilityLayouts {

    public static final int activityLayout;
    public static final int fragmentLayout;
    public static final int itemLayout;

    static {
        // Fixed resource ids that must match the generated resources. They are not looked up at
        // runtime.
        activityLayout = 2131558600;
        fragmentLayout = 2131558601;
        itemLayout = 2131558602;
    }

}
