/*
 * Two fixed view ids, set once when the class initializes.
 */
package app.speech;

public final class SpeechIds {
    public static final int speechLayoutId;
    public static final int speechTitleId;

    static {
        speechLayoutId = 2131558895;
        speechTitleId = 2131558986;
    }
}
