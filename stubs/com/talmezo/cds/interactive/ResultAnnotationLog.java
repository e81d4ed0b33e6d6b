// Stand-in for the speech SDK's ResultAnnotationLog (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class ResultAnnotationLog extends RefObject {
    protected ResultAnnotationLog(long nativeHandle) {
        super(nativeHandle);
    }
}
