// Stand-in for the speech SDK's ISimulatedRecorder (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class ISimulatedRecorder extends RefObject {
    protected ISimulatedRecorder(long nativeHandle) {
        super(nativeHandle);
    }
}
