// Stand-in for the speech SDK's IWord (native SDK code that can't be had).
package com.talmezo.recognition;

import com.jalmevan.xcalibur.itf.RefObject;

public class IWord extends RefObject {
    protected IWord(long nativeHandle) {
        super(nativeHandle);
    }
}
