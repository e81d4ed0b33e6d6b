// Stand-in for the speech SDK's DictConfiguration (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class DictConfiguration extends RefObject {
    protected DictConfiguration(long nativeHandle) {
        super(nativeHandle);
    }
}
