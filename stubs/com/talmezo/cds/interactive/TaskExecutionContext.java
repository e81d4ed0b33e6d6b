// Stand-in for the speech SDK's TaskExecutionContext (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class TaskExecutionContext extends RefObject {
    protected TaskExecutionContext(long nativeHandle) {
        super(nativeHandle);
    }
}
