// Stand-in for the speech-anywhere SDK core's event listener (SDK code that can't be had).
package com.ixnotec.speechanywhere.internal.core;

public interface ICoreEventsListener {
    void OnEos();

    void OnError(ErrorReason reason, String caption, String message, String name);

    void OnRecordingStarted();

    void OnRecordingStopped(RecordEventType reason);

    void OnVolume(int volume, AudioQuality quality);

    void onAudioData(String base64Data);

    void onSettingsAvailable();
}
