// Stand-in for the speech SDK's RecognizerListenerJavaAdapter (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class RecognizerListenerJavaAdapter extends RefObject {
    final JavaEventBridge bridge;

    public RecognizerListenerJavaAdapter(JavaEventBridge bridge) {
        super(0);
        this.bridge = bridge;
    }
}
