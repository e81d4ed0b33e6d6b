// Stand-in for the speech SDK's AudioConfiguration (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class AudioConfiguration extends RefObject {
    protected AudioConfiguration(long nativeHandle) {
        super(nativeHandle);
    }

    public native void setRecordingStrategy(int val);
}
