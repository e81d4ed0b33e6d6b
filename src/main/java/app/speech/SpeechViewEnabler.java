package app.speech;

import android.view.View;

/**
 * Enables speech to text for the views under the given root.
 */
public interface SpeechViewEnabler {
    /**
     * Receives the root view; which descendants get speech input is up to the implementation.
     */
    void enableSpeechToTextForViews(View root);
}
