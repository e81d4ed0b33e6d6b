// Stand-in for the speech engine's SampleStreamCutter (native SDK code that can't be had).
package com.jalmevan.xcalibur.audio;

import com.talmezo.audio.ISampleStream;

public class SampleStreamCutter extends ISampleStream {
    protected SampleStreamCutter(long nativeHandle) {
        super(nativeHandle);
    }

    /** The frames from startFrame up to endFrame of the stream. */
    public static native SampleStreamCutter construct(ISampleStream stream, int startFrame, int endFrame);
}
