// Stand-in for the speech SDK's AddedAudioStream (native SDK code that can't be had).
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class AddedAudioStream extends RefObject {
    protected AddedAudioStream(long nativeHandle) {
        super(nativeHandle);
    }
}
