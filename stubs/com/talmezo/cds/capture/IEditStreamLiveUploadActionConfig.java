// Stand-in for the speech SDK's IEditStreamLiveUploadActionConfig (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IEditStreamLiveUploadActionConfig extends RefObject {
    protected IEditStreamLiveUploadActionConfig(long nativeHandle) {
        super(nativeHandle);
    }
}
