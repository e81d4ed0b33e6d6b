// Stand-in for the speech SDK's CodedValue (native SDK code that can't be had).
package com.talmezo.cds.cdslib;

import com.jalmevan.xcalibur.itf.RefObject;

public class CodedValue extends RefObject {
    protected CodedValue(long nativeHandle) {
        super(nativeHandle);
    }
}
