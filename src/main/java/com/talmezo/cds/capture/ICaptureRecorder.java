package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;
import com.talmezo.cds.interactive.IAudioEventSource;

/**
 * Same as the EditableStreamRecorder, but working with an active job.
 */
public class ICaptureRecorder extends RefObject 
{
	/**
	 * startRecording(int) takes the number from intValue(), not the enum.
	 */
	public enum RecordingType
	{
		OVERWRITE(0),
		INSERT(1),
		TRUNCATE(2);
		
		private final int value_;
		private RecordingType(int value) { value_ = value; }
		public int intValue() { return value_; }
	}
	
	/**
	 * The values start at 1, so ordinal() is one lower than intValue(). Compare getState() with
	 * intValue().
	 */
	public enum RecorderState
	{
		INACTIVE(1),
		IDLE(2),
		RECORDING(3),
		PLAYING(4);
		
		private final int value_;
		private RecorderState(int value) { value_ = value; }
		public int intValue() { return value_; }
	}
	
	protected ICaptureRecorder(long cPtr) 
	{
		super(cPtr);
	}

	/**
	 * Drops the Java listeners before the base class releases the native recorder.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		if(eventBridge_ != null)
			eventBridge_.removeAllListeners();
		
		super.finalize();
	}

	private native void addRecorderListener_(RefObject listener);
	private native void removeRecorderListener_(RefObject listener);
	
	public native void abort();

	/**
	 * @see EditableStreamRecorder#addProperty(String, String, boolean, int, boolean)
	 */
	public native void addProperty(String name, String value, boolean filterProperty, int offset, boolean setFlag);
	
	public native void addPropertyAbsolute(String name, String value, boolean filterProperty, long start, boolean setFlag);

	/**
	 * Only the first call creates the bridge and registers the adapter natively. Later listeners
	 * are added to the bridge only.
	 */
	public void addRecorderListener(ICaptureRecorderListener listener) 
	{
		if(eventBridge_ == null)
		{
			eventBridge_ = new JavaEventBridge();
			eventAdapter_ = new CaptureRecorderListenerJavaAdapter(eventBridge_);
			addRecorderListener_(eventAdapter_);
		}
		
		eventBridge_.addListener(listener);
	}
	
	public native void concludeRecording();

	/**
	 * @see EditableStreamRecorder#getAudioEventSource()
	 */
	public native IAudioEventSource getAudioEventSource();
	
	/**
	 * @see EditableStreamRecorder#getCompressionComplexity()
	 */
	public native int getCompressionComplexity();
	/**
	 * @see EditableStreamRecorder#getCompressionQuality()
	 */
	public native int getCompressionQuality();

	/**
	 * @return - the current recorder position, expressed in milliseconds, valid only when recording or in playback mode.
	 */
	public native int getCurrentPos();
	
	/**
	 * Return the total length of audio of the current recording in Milliseconds.
	 */
	public native int getMaxPos();
	
	/**
	 * @return the current properties
	 */
	public native EditStreamProperty[] getProperties();
	
	/**
	 * @return the current state
	 */
	public native int getState();

	/**
	 * @return True if compression is in use, false otherwise.
	 */
	public native boolean isUseCompression();

	/**
	 * Set the position in the current audio stream, which is expressed as a ratio.
	 * 
	 * @param ratio - 0 is the beginning of the stream, 1 is the end.
	 */
	public native void rePosition(float ratio);

	/**
	 * This is a no-op before any listener was added. Otherwise only the bridge entry goes, and the
	 * native adapter stays registered.
	 */
	public void removeRecorderListener(ICaptureRecorderListener listener) 
	{ 
		if(eventBridge_ == null)
			return;
		
		eventBridge_.removeListener(listener);
	}

	
	/**
	 * @see EditableStreamRecorder#setCompressionParameters(int, int, boolean)
	 */
	public native void setCompressionParameters(int complexity, int quality, boolean beMeticulous);

	/**
	 * Sets the player position to the desired time.
	 * 
	 * @param time - seek time in milliseconds.
	 */
	public native void setCurrentPos(int time);

	/**
	 * These configure the sounds played around recording: whether they play, the end sound, their
	 * length, and the start and stop sound files.
	 */
	public native void setRecordingIndicators(boolean soundFlag, boolean endSound);
	public native void setRecordingSoundLength(int length);
	public native void setRecordingStartSound(String fileName);
	public native void setRecordingStopSound(String fileName);

	/**
	 * Specifies whether to use compression for the audio.
	 * 
	 * @param useCompression Use or not compression.
	 */
	public native void setUseCompression(boolean useCompression);

	/**
	 * Play the audio at the current time specified.
	 */
	public native void startPlayback();
	
	/**
	 * Play the audio at the current time specified and with the speed set
	 *
	 * @param speed percent of normal speed for the playback audio
	 */
	public native void startPlayback(float speed);
	
	/**
	 * Start recording with the passed recording type.
	 * 
	 * @param type RecordingType.
	 * 
	 * @see #getCurrentPos()
	 * 
	 */
	public native void startRecording(int type);

	/**
	 * @see EditableStreamRecorder#stopPlayback()
	 */
	public native void stopPlayback();

	/**
	 * @see EditableStreamRecorder#stopRecording()
	 */
	public native void stopRecording();

	/**
	 * Both are null until the first addRecorderListener call, and then they are set together.
	 */
	private CaptureRecorderListenerJavaAdapter eventAdapter_ = null;
	private JavaEventBridge eventBridge_ = null;
}
