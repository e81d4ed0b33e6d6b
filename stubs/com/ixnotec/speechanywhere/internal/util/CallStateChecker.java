// Stand-in for the speech-anywhere SDK's phone call check (SDK code that can't be had): a call is
// active while the audio system is in call or communication mode.
package com.ixnotec.speechanywhere.internal.util;

import android.content.Context;
import android.media.AudioManager;

public class CallStateChecker {
    public static boolean isCallActive(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
