// Stand-in for the speech-anywhere SDK's audio level event of a voice UI (SDK code that can't be had).
package com.ixnotec.speechanywhere.internal;

public enum ControllerEvent {
    OK, tooSoft, tooLoud, tooNoisy
}
