// Stand-in for the speech-anywhere SDK core's listener of its speech bar state (SDK code that can't
// be had).
package com.ixnotec.speechanywhere.internal.core;

public interface GlobalGuiControlEventListener {
    void ShowErrorMessage(String caption, String message, String name);

    void ShowWarningMessage(String caption, String message, String name);

    void ShowSpeechBar();

    void HideSpeechBar();

    void SetRecordingOn();

    void SetRecordingOff();

    void SetProcessing();

    void ClearProcessing();

    void Volume(int ordinal, boolean isConnected, AudioQuality status);

    void OnSpeechBarMenuEvent(AndroidSpeechBarMenuItem[] items);
}
