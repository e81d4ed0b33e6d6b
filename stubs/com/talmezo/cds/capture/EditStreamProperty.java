// Stand-in for the speech SDK's EditStreamProperty (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class EditStreamProperty extends RefObject {
    protected EditStreamProperty(long nativeHandle) {
        super(nativeHandle);
    }
}
