// Stand-in for the speech SDK's IPatientInfo (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IPatientInfo extends RefObject {
    protected IPatientInfo(long nativeHandle) {
        super(nativeHandle);
    }
}
