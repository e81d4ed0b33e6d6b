// Stand-in for the speech SDK's AsyncResultAlternativeToken (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class AsyncResultAlternativeToken extends RefObject {
    protected AsyncResultAlternativeToken(long nativeHandle) {
        super(nativeHandle);
    }
}
