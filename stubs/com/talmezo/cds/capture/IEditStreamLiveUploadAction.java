// Stand-in for the speech SDK's IEditStreamLiveUploadAction (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IEditStreamLiveUploadAction extends RefObject {
    protected IEditStreamLiveUploadAction(long nativeHandle) {
        super(nativeHandle);
    }
}
