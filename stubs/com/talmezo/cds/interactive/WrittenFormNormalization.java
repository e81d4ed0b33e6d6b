// Stand-in for the speech SDK's WrittenFormNormalization (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class WrittenFormNormalization extends RefObject {
    protected WrittenFormNormalization(long nativeHandle) {
        super(nativeHandle);
    }
}
