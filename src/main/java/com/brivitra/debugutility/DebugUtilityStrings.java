package com.brivitra.debugutility;

/**
 * The class that will be used to find the string ids.
 */
public final class DebugUtilityStrings {

    public static final int exampleTitleRes;
    public static final int exampleSubtitleRes;
    public static final int utilityTitleRes;

    static {
        // Fixed resource ids that must match the generated resources. They are not looked up at
        // runtime.
        exampleTitleRes = 2131887237;
        exampleSubtitleRes = 2131887238;
        utilityTitleRes = 2131887239;
    }
}
