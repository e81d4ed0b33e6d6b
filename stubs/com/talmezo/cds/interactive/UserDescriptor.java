// Stand-in for the speech SDK's UserDescriptor (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class UserDescriptor extends RefObject {
    protected UserDescriptor(long nativeHandle) {
        super(nativeHandle);
    }
}
