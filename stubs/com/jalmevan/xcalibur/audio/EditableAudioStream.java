// Stand-in for the speech engine's editable audio stream (native SDK code that can't be had).
package com.jalmevan.xcalibur.audio;

import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.audio.ISampleStream;

public class EditableAudioStream extends RefObject {
    public static final Short GET_PCM = 0;

    protected EditableAudioStream(long nativeHandle) {
        super(nativeHandle);
    }

    public native int getStreamN();

    public native ISampleStream getStream(int streamIndex);

    public native void dispose();
}
