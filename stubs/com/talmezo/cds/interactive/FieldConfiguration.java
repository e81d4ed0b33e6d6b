// Stand-in for the speech SDK's FieldConfiguration (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class FieldConfiguration extends RefObject {
    protected FieldConfiguration(long nativeHandle) {
        super(nativeHandle);
    }
}
