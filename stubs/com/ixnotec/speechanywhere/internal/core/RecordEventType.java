// Stand-in for the speech-anywhere SDK core's record event type (SDK code that can't be had): why
// recording started or stopped, with the number the web page protocol uses.
package com.ixnotec.speechanywhere.internal.core;

public enum RecordEventType {
    StartRecordingViaApi(1),
    StartRecordingViaGui(2),
    StartRecordingViaHostedView(3),
    StopRecordingViaApi(4),
    StopRecordingViaGui(5),
    StopRecordingOnVoiceCommand(6),
    StopRecordingOnWSLock(7),
    StopRecordingSingleUtteranceTimeout(8);

    private final int type;

    RecordEventType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "RecordEventType_" + name();
    }
}
