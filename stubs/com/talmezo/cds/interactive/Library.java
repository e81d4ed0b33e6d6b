// Stand-in for the speech SDK's native library loader (the native library can't be had): there is
// nothing to load.
package com.talmezo.cds.interactive;

public final class Library {
    private Library() {
    }

    public static void init() {
    }
}
