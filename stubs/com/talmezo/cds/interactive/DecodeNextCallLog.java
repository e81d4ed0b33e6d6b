// Stand-in for the speech SDK's DecodeNextCallLog (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class DecodeNextCallLog extends RefObject {
    protected DecodeNextCallLog(long nativeHandle) {
        super(nativeHandle);
    }
}
