// Stand-in for the speech engine's SampleStreamCutter (native SDK code that can't be had).
package com.jalmevan.xcalibur.audio;

import com.jalmevan.xcalibur.itf.RefObject;

public class SampleStreamCutter extends RefObject {
    protected SampleStreamCutter(long nativeHandle) {
        super(nativeHandle);
    }
}
