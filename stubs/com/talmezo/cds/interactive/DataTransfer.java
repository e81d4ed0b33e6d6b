// Stand-in for the speech SDK's DataTransfer (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class DataTransfer extends RefObject {
    protected DataTransfer(long nativeHandle) {
        super(nativeHandle);
    }
}
