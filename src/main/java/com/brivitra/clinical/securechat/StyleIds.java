package com.brivitra.clinical.securechat;

/**
 * Compile-time constants inlined into readers; changing one means rebuilding them.
 */
public final class StyleIds {
    public static final int styleOne = 2131951855;
    public static final int styleTwo = 2131951990;
}
