/*
 * Holds one integer constant, set once when the class initializes.
 */
package com.brivitra.clinical.orders;

public final class OrderExtraResourceIds {
    public static final int resIdExtra;

    static {
        // Set here rather than at the declaration, so callers read it at runtime instead of
        // inlining it.
        resIdExtra = 2131952150;
    }
}
