// Stand-in for the speech SDK's FileDescriptor (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class FileDescriptor extends RefObject {
    protected FileDescriptor(long nativeHandle) {
        super(nativeHandle);
    }
}
