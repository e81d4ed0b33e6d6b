package app.speech;

/**
 * String ids for the speech messages.
 */
public final class SpeechStringIds {
    public static final int notSupportedVersion = R.string.speech_not_supported_version;
}
