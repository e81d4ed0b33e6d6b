// Stand-in for the speech SDK's ICaptureProcessor (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class ICaptureProcessor extends RefObject {
    protected ICaptureProcessor(long nativeHandle) {
        super(nativeHandle);
    }
}
