// Stand-in for the speech SDK's CaptureRecorderListenerJavaAdapter (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class CaptureRecorderListenerJavaAdapter extends RefObject {
    final JavaEventBridge bridge;

    public CaptureRecorderListenerJavaAdapter(JavaEventBridge bridge) {
        super(0);
        this.bridge = bridge;
    }
}
