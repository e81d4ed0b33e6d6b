// Stand-in for the speech engine's toolkit info (native SDK code that can't be had).
package com.talmezo.base;

public final class SpeechTk {
    private SpeechTk() {
    }

    public static String getBuildNumberString() {
        return "stand-in";
    }
}
