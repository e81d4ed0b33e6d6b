package com.brivitra.clinical.orders;

/**
 * These are fixed int identifiers, and callers depend on these exact values.
 */
public final class LayoutIds {

    public static final int layoutPrimary = 2130968773;
    public static final int layoutSecondary = 2130969013;
}
