/*
 * Holds three fixed integer constants, named for a title, an empty-list message and an OK button.
 */
package com.brivitra.clinical.unifieddirectory;

public final class DirectoryStringIds {
    public static final int titleStringId = 2131100007;
    public static final int emptyMessageStringId = 2131100032;
    public static final int okButtonStringId = 2131100037;
}
