// Stand-in for the speech-anywhere SDK's recording listener (SDK code that can't be had).
package com.ixnotec.speechanywhere.internal;

public interface RecordingListener {
    void onRecordingStarted();

    /** The reason is "SingleUtteranceTimeout" when a one-utterance recording ran out, else "". */
    void onRecordingStopped(String reason);
}
