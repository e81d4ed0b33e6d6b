/*
 * Carries three integers for an observer alert; User fills them with string resource IDs and
 * passes -1 as the title.
 */
package com.brivitra.haiku.android.infrastructure;

public class HaikuMessageDetails {
    public int message;
    public int title;
    public int buttonCaption;

    public HaikuMessageDetails(int message, int title, int buttonCaption) {
        this.message = message;
        this.title = title;
        this.buttonCaption = buttonCaption;
    }
}
