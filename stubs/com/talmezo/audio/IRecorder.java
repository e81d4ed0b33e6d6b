// Stand-in for the speech SDK's IRecorder (native SDK code that can't be had).
package com.talmezo.audio;

import com.jalmevan.xcalibur.itf.RefObject;

public class IRecorder extends RefObject {
    protected IRecorder(long nativeHandle) {
        super(nativeHandle);
    }
}
