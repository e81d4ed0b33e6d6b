// Stand-in for the speech SDK's LocalRecognizerConfiguration (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class LocalRecognizerConfiguration extends RefObject {
    protected LocalRecognizerConfiguration(long nativeHandle) {
        super(nativeHandle);
    }
}
