// Stand-in for the speech SDK's IJobStorageManager (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IJobStorageManager extends RefObject {
    protected IJobStorageManager(long nativeHandle) {
        super(nativeHandle);
    }
}
