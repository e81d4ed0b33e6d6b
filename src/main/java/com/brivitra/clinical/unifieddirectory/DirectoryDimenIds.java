/*
 * Holds two fixed integer constants, named for margin and padding dimensions.
 */
package com.brivitra.clinical.unifieddirectory;

public final class DirectoryDimenIds {
    public static final int marginSizeId = 2131165866;
    public static final int paddingSizeId = 2131165867;
}
