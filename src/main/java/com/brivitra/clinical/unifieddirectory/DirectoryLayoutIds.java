/*
 * Holds one fixed integer constant, named as a layout identifier.
 */
package com.brivitra.clinical.unifieddirectory;

public final class DirectoryLayoutIds {
    public static final int layoutId = 2131624019;
}
