// Stand-in for the speech SDK's IRecognizerModeProvider (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class IRecognizerModeProvider extends RefObject {
    protected IRecognizerModeProvider(long nativeHandle) {
        super(nativeHandle);
    }
}
