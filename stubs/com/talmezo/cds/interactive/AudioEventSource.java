// Stand-in for the speech SDK's audio event source constants (native SDK code that can't be had).
package com.talmezo.cds.interactive;

public final class AudioEventSource {
    private AudioEventSource() {
    }

    public enum RecordingMode {
        NAIVE_PUSH_TO_TALK;

        public int intValue() {
            return ordinal();
        }
    }
}
