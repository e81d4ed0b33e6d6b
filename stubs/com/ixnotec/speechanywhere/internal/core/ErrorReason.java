// Stand-in for the speech-anywhere SDK core's error reasons (SDK code that can't be had), each with
// the message the core shows for it.
package com.ixnotec.speechanywhere.internal.core;

public enum ErrorReason {
    ErrorReason_OtherCommunication("The speech service can't be reached."),
    ErrorReason_WrongWebview_SDKVersion("This page needs another version of the speech SDK."),
    ErrorReason_SessionNotOpen("No speech session is open.");

    private final String message;

    ErrorReason(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
