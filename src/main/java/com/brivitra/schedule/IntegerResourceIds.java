/*
 * Fixed integer resource identifiers, kept as compile-time constants for this package.
 */
package com.brivitra.schedule;

public final class IntegerResourceIds {
    public static final int integerIdA = 2131427336;
    public static final int integerIdB = 2131427338;
}
