// Stand-in for the speech SDK's DecodeNextConfiguration (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class DecodeNextConfiguration extends RefObject {
    protected DecodeNextConfiguration(long nativeHandle) {
        super(nativeHandle);
    }
}
