// Stand-in for the speech SDK's DictationEngineInfo (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class DictationEngineInfo extends RefObject {
    protected DictationEngineInfo(long nativeHandle) {
        super(nativeHandle);
    }
}
