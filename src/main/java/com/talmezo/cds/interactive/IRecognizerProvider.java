package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.audio.ISampleStream;

/**
 * Java handle for a native recognizer provider; the native methods act on the instance passed to
 * RefObject.
 */
public class IRecognizerProvider extends RefObject {
    protected IRecognizerProvider(long instance) {
	super(instance);
    }

    public native void startSession(String theUserId, String theSpeakerId, boolean enableFileRecording);
    public native void endSession();
    public native RecognizerProviderResult decodeNext(DecodeNextConfiguration decodeNextConfig);

    public native void addAudioStream(ISampleStream sampleStream, int audioId, int timeout, String speakerId);

    /**
     * Starts a session with no speaker id and with file recording off.
     */
    public void startSession(String theUserId) {
    	startSession(theUserId, (String)null);
    }
    
    /**
     * File recording stays off here; only the three-argument native overload can turn it on.
     */
    public void startSession(String theUserId, String theSpeakerId) {
    	startSession(theUserId, theSpeakerId, false);
    }

    public native String getCurrentSessionId();
    public native int getConnectionState();
    public native void setSpeedVsAccuracy(float speedVsAccuracy);
    public native String[] getTextAlternatives(String language, String context, String audioURI);
    public native CorrectionAction[] userTextCorrection(String language, String context, String audioURI,
                                    String recognizedText, boolean success, IUserSettings otherSettings);

    /**
     * Adds an audio stream without a speaker id.
     *
     * Same as {@link IRecognizerProvider#addAudioStream(ISampleStream, int, int, String)} with a null speaker id.
     * @param theStream the stream of audio.
     * @param audioId the audio id.
     * @param streamTimeout the timeout for the stream.
     */
    public void addAudioStream(ISampleStream theStream, int audioId, int streamTimeout) {
        // The speaker id is always null on this path.
        addAudioStream(theStream, audioId, streamTimeout, null);
    }

    /**
     * Generate and return a new session id.
     *
     * @return the new session id.
     */
    public native String generateNewSessionId();
}
