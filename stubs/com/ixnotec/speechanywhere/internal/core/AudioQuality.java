// Stand-in for the speech-anywhere SDK core's audio quality of the recorded signal (SDK code that
// can't be had).
package com.ixnotec.speechanywhere.internal.core;

public enum AudioQuality {
    OK, tooSoft, tooLoud, tooNoisy
}
