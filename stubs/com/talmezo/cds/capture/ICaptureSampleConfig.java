// Stand-in for the speech SDK's ICaptureSampleConfig (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class ICaptureSampleConfig extends RefObject {
    protected ICaptureSampleConfig(long nativeHandle) {
        super(nativeHandle);
    }
}
