package com.brivitra.clinical.orders;

/**
 * These are fixed int identifiers, and callers depend on these exact values.
 */
public final class AttributeIds {
    public static final int attrPrimary = 2130771998;
    public static final int attrSecondary = 2130772000;
    public static final int attrTertiary = 2130772019;
    public static final int attrQuaternary = 2130772022;
}
