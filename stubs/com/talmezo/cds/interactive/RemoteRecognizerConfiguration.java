// Stand-in for the speech SDK's RemoteRecognizerConfiguration (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class RemoteRecognizerConfiguration extends RefObject {
    protected RemoteRecognizerConfiguration(long nativeHandle) {
        super(nativeHandle);
    }
}
