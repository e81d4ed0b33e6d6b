// Stand-in for the speech SDK's ClientDetails (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class ClientDetails extends RefObject {
    protected ClientDetails(long nativeHandle) {
        super(nativeHandle);
    }
}
