// Stand-in for the speech SDK's IRemoteStorageActionConfig (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IRemoteStorageActionConfig extends RefObject {
    protected IRemoteStorageActionConfig(long nativeHandle) {
        super(nativeHandle);
    }
}
