// Stand-in for the speech engine's native library loader (the native library can't be had): there is
// nothing to load.
package com.jalmevan.xcalibur.base;

public final class Library {
    private Library() {
    }

    public static void init() {
    }
}
