// Stand-in for the speech engine's editable audio stream (native SDK code that can't be had).
package com.jalmevan.xcalibur.audio;

import com.jalmevan.xcalibur.itf.RefObject;

public class EditableAudioStream extends RefObject {
    public static final Short GET_PCM = 0;

    protected EditableAudioStream(long nativeHandle) {
        super(nativeHandle);
    }
}
