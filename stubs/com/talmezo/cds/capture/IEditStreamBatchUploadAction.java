// Stand-in for the speech SDK's IEditStreamBatchUploadAction (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IEditStreamBatchUploadAction extends RefObject {
    protected IEditStreamBatchUploadAction(long nativeHandle) {
        super(nativeHandle);
    }
}
