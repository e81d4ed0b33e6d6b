// Stand-in for the speech engine's input stream handle (native SDK code that can't be had).
package com.jalmevan.xcalibur.base;

import com.jalmevan.xcalibur.itf.RefObject;

import java.io.IOException;

public abstract class IInputStream extends RefObject {
    protected IInputStream(long nativeHandle) {
        super(nativeHandle);
    }

    /** Up to count bytes, or null when none are there. */
    public abstract byte[] read(int count) throws IOException;
}
