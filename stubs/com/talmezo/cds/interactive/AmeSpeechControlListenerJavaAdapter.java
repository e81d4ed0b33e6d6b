// Stand-in for the speech SDK's AmeSpeechControlListenerJavaAdapter (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class AmeSpeechControlListenerJavaAdapter extends RefObject {
    final JavaEventBridge bridge;

    public AmeSpeechControlListenerJavaAdapter(JavaEventBridge bridge) {
        super(0);
        this.bridge = bridge;
    }
}
