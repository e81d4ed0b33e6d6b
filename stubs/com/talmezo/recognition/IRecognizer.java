// Stand-in for the speech SDK's IRecognizer (native SDK code that can't be had).
package com.talmezo.recognition;

import com.jalmevan.xcalibur.itf.RefObject;

public class IRecognizer extends RefObject {
    protected IRecognizer(long nativeHandle) {
        super(nativeHandle);
    }
}
