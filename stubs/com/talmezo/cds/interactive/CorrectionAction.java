// Stand-in for the speech SDK's CorrectionAction (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class CorrectionAction extends RefObject {
    protected CorrectionAction(long nativeHandle) {
        super(nativeHandle);
    }
}
