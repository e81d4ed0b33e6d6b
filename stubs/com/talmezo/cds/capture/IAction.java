// Stand-in for the speech SDK's IAction (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

public class IAction extends RefObject {
    protected IAction(long nativeHandle) {
        super(nativeHandle);
    }
}
