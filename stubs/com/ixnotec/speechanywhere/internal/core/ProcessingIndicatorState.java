// Stand-in for the speech-anywhere SDK core's processing indicator state of a field (SDK code that
// can't be had).
package com.ixnotec.speechanywhere.internal.core;

public enum ProcessingIndicatorState {
    Off, Idle, Busy
}
