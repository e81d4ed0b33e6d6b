// Stand-in for the speech SDK's SymbolicErrorCorrection (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class SymbolicErrorCorrection extends RefObject {
    protected SymbolicErrorCorrection(long nativeHandle) {
        super(nativeHandle);
    }
}
