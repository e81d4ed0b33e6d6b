// Stand-in for the speech SDK's RecognizerProviderProperties (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class RecognizerProviderProperties extends RefObject {
    protected RecognizerProviderProperties(long nativeHandle) {
        super(nativeHandle);
    }
}
