// Stand-in for the speech-anywhere SDK's session event listener (SDK code that can't be had).
package com.ixnotec.speechanywhere;

public interface SessionEventListener {
    void onRecordingStarted();

    void onRecordingStopped();
}
