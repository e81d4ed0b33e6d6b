// Stand-in for the speech SDK's SegmentResult (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class SegmentResult extends RefObject {
    protected SegmentResult(long nativeHandle) {
        super(nativeHandle);
    }

    public native int getResultId();

    public native int getAudioId();

    /** Milliseconds. */
    public native long getStartTime();

    /** Milliseconds. */
    public native long getResultAudioLength();
}
