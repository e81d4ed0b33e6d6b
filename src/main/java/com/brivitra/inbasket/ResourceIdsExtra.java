/*
 * Holds two fixed integer resource identifiers as compile-time constants.
 */
package com.brivitra.inbasket;

public final class ResourceIdsExtra {

    public static final int extraIdA = 2131952155;

    public static final int extraIdB = 2131952160;

}
