// Stand-in for the speech SDK's dictation event listener (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMSpeechEditProtocol {
    void audioRouteChangedTo(String route);
    void canceledDownloadFor(String modelName);
    void downloadingRecognizer();
    void executedEditingCommand(MMEditingCommand command, String parameter);
    void failedToLoadRecognizer();
    void grammarResult(MMResultObject result, String modelName, String audioFileName);
    void lostRecognizerConnection();
    void networkDown();
    void networkRestored();
    void newSessionId(String sessionId);
    void recognizerActive();
    void recognizerDone();
    void recognizerDownloaded();
    void recognizerReady();
    void recordingStarted();
    void recordingStopped();
    void remoteFailingOver();
    void remoteSessionCanceled();
    void selectDictationField(String fieldName);
}
