// Stand-in for the speech SDK's IRemoteStorageAction (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IRemoteStorageAction extends RefObject {
    protected IRemoteStorageAction(long nativeHandle) {
        super(nativeHandle);
    }
}
