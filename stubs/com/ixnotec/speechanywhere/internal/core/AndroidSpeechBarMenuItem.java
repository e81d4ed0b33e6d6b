// Stand-in for the speech-anywhere SDK core's speech bar menu entry (SDK code that can't be had).
package com.ixnotec.speechanywhere.internal.core;

public class AndroidSpeechBarMenuItem {
    public final String id;
    public final String caption;

    public AndroidSpeechBarMenuItem(String id, String caption) {
        this.id = id;
        this.caption = caption;
    }
}
