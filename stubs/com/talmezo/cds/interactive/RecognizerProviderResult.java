// Stand-in for the speech SDK's RecognizerProviderResult (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class RecognizerProviderResult extends RefObject {
    protected RecognizerProviderResult(long nativeHandle) {
        super(nativeHandle);
    }
}
