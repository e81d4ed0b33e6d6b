/*
 * Holds the record of one recognition session in native code: its results, audio, call and
 * annotation logs, name, speaker, times and audio id range. It is built either by reading a stream
 * or from a name, an audio id range and a flag for merging all audio into one stream. It is
 * written back with write or saveObject under a chosen CodeVersion. Results and their audio are
 * added together through appendResultAndAudio.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.audio.EditableAudioStream;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.cds.cdslib.CodeVersion;

public class SessionLog extends RefObject {
	protected SessionLog(long instance) {
	super(instance);
    }

	private static native long SessionLog_(ObjectInputStream stream);
	public SessionLog(ObjectInputStream stream) {
	super(SessionLog_(stream));
    }

	public static native long SessionLog_(String sessionName, int firstAudioId, int lastAudioId, boolean combineAllAudioIntoSingleStream);
	public SessionLog(String sessionName, int firstAudioId, int lastAudioId, boolean combineAllAudioIntoSingleStream) {
	super(SessionLog_(sessionName, firstAudioId, lastAudioId, combineAllAudioIntoSingleStream));
    }

    // version handling
    public native CodeVersion getClientCodeVersion();
    public native CodeVersion getSerializationCodeVersion();

    // read-only results, audio
    public native SegmentResult[] getResults();
    public native EditableAudioStream getAudio();
	
    public native String getSessionName();
    public native void setSessionName(String theSessionName);
    public native String getSpeakerId();
    public native void setSpeakerId(String theId);
    
    public native long getStartTime();
    public native void setStartTime(long theTime);
    public native long getEndTime();
    public native void setEndTime(long theTime);

    /**
     * SessionLogAudioIterator skips logs that have no first audio id. When a log has one, the
     * iterator maps each result to stream (audioId - firstAudioId) of getAudio(), so a first id of
     * 10 and an audio id of 12 give stream 2.
     */
    public native boolean hasFirstAudioId();
    public native int getFirstAudioId();
    public native int getLastAudioId();
    
    public native DecodeNextCallLog[] getCallLogs();
    public native ResultAnnotationLog[] getResultAnnotationLogs();
    public native void addCallLog(DecodeNextCallLog theLoggedCall);
    public native void addResultAnnotationLog(ResultAnnotationLog theLog);

    public native float getAudioLength();

     /**
      * Always throws Error, which catch (Exception) blocks do not catch, so every caller must use
      * appendResultAndAudio instead.
      */
     public void appendResult(SegmentResult segmentResult){
    	throw new Error("SessionLog.appendResult is deprecated, use appendResultAndAudio instead");
    }

	public native int appendResultAndAudio(SegmentResult segmentResult, AddedAudioStream addedAudio);

	/**
	 * Simulates appendResultAndAudio.
	 *
     * @param segmentResult the segment result to test.
     * @param addedAudio the audio stream to test.
     */
	public native int simulateAppendResultAndAudio(SegmentResult segmentResult, AddedAudioStream addedAudio);

    public native void finalizeAudio();

	@Override
	public native String toString();

	public native void write(ObjectOutputStream stream, CodeVersion version);
	public native void saveObject(ObjectOutputStream stream, CodeVersion version);
	public native void setAudio(EditableAudioStream audio);
}
