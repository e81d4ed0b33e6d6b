// Stand-in for the speech SDK's ISampleStream (native SDK code that can't be had).
package com.talmezo.audio;

import com.jalmevan.xcalibur.itf.RefObject;

public class ISampleStream extends RefObject {
    protected ISampleStream(long nativeHandle) {
        super(nativeHandle);
    }

    /** Milliseconds. */
    public native long getStartTime();

    /** Frames per second. */
    public native int getFrameRate();

    public native void dispose();
}
