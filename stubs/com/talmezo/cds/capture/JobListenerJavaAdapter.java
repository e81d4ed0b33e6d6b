// Stand-in for the speech SDK's JobListenerJavaAdapter (native SDK code that can't be had).
package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class JobListenerJavaAdapter extends RefObject {
    final JavaEventBridge bridge;

    public JobListenerJavaAdapter(JavaEventBridge bridge) {
        super(0);
        this.bridge = bridge;
    }
}
