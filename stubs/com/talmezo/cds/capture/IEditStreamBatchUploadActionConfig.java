// Stand-in for the speech SDK's IEditStreamBatchUploadActionConfig (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IEditStreamBatchUploadActionConfig extends RefObject {
    protected IEditStreamBatchUploadActionConfig(long nativeHandle) {
        super(nativeHandle);
    }
}
