// Stand-in for the speech SDK's IStorageManager (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class IStorageManager extends RefObject {
    protected IStorageManager(long nativeHandle) {
        super(nativeHandle);
    }
}
