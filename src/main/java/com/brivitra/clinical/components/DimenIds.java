/*
 * Holds one fixed integer identifier for other code to reference by name.
 */
package com.brivitra.clinical.components;

public final class DimenIds {
    public static final int paddingDimen = 2131623961;
}
