// Stand-in for the speech SDK's FormFieldDef (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class FormFieldDef extends RefObject {
    protected FormFieldDef(long nativeHandle) {
        super(nativeHandle);
    }
}
