package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.audio.EditableAudioStream;
import com.jalmevan.xcalibur.audio.EmbeddedProperty;
import com.jalmevan.xcalibur.base.IInputStream;
import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.audio.ISampleStream;
import com.talmezo.cds.interactive.IAudioEventSource;

/**
 * The basic capture recorder and player.
 * <p>
 * It can be used directly to record, create and play back edit stream files.
 */
public class EditableStreamRecorder extends RefObject 
{

	/**
	 * Names for the recorder's mode. Native calls exchange the number from intValue(), not the
	 * constant itself.
	 */
	public enum Mode
	{
		IDLE(0),
		RECORDING(1),
		PLAYING(2);
		
		/**
		 * Fixed at construction. Reordering the constants changes ordinal() but not this value.
		 */
		private final int value_;
		private Mode(int value) { value_ = value; }
		public int intValue() { return value_; }
	}
	
	/**
	 * getState() returns an int. Compare it with intValue() rather than with ordinal().
	 */
	public enum State
	{
		EMPTY(0),
		ACTIVE(1),
		CLOSED(2);
		
		private final int value_;
		private State(int value) { value_ = value; }
		public int intValue() { return value_; }
	}
	
	/**
	 * Wraps an existing native recorder. Subclasses and native code use this form.
	 */
	protected EditableStreamRecorder(long CPtr) {super(CPtr);}

	/**
	 * Builds the native recorder first with the static call, because super() must come first. Its
	 * pointer becomes this object's handle.
	 */
	public EditableStreamRecorder(int audioDevice, int encFormat, ICaptureSampleConfig outputFormat)
	{ super(EditableStreamRecorder_(audioDevice, encFormat, outputFormat)); }

	/**
	 * Returns the pointer to a new native recorder for the given device, encoding format and
	 * output format.
	 */
	static public native long EditableStreamRecorder_(int audioDevice, int encFormat, ICaptureSampleConfig outputFormat);
	
	public native void abort();
	
	/**
	 * Adds a new property with the specified name and value to the recognition properties.
	 *
	 * @param name Name of the new property to add/change.
	 * @param value The value associated with the property.
	 * @param filterProperty If set to true, the recognition properties will be filtered to include only
	 *		the specific property being set in this call.  If false, the properties from the underlying
	 *		audio data will be included if available.
	 * @param offset The offset from the time when the property was added to the time when the property applies.
	 * @param setFlag If set to true, an existing property with this name is set instead of a new one being added.
	 * 
	 * @see EmbeddedProperty
	 */
	public native void addProperty(String name, String value, boolean filterProperty, int offset, boolean setFlag);
	
	/**
	 * Adds a new property with the specified name, start time and value to the properties.
	 *
	 * @param name The name of the new property to create.
	 * @param value The value associated with the property.
	 * @param filterProperty If set to true, the properties will be filtered to include only
	 *		the specific property being set in this call.  If false, the properties from the underlying
	 *		audio data will be included if available.
	 * @param start The absolute start time of the property.
	 * @param setFlag If set to true, an existing property with this name is set instead of a new one being added.
	 * 
	 * @see EmbeddedProperty
	 */
	public native void addPropertyAbsolute(String name, String value, boolean filterProperty, long start, boolean setFlag);
	
	/**
	 * Stops recording and closes the stream.
	 */
	public native void concludeRecording();
	
	/**
	 * Closes a recording session.
	 * 
	 * @param newAudio - The audio to replace the current audio on the recorder.
	 */
	public native void finalizeRecording(EditableAudioStream newAudio);
	
	/**
	 * @return The amount of time, in milliseconds, that this stream exposes.
	 */
	public native int getAudioDuration();
	
	/**
	 * Return the source able to extract the audio samples and notify events.
	 * 
	 * @return the source.
	 * 
	 * @see IAudioEventSource
	 */
	public native IAudioEventSource getAudioEventSource();
	
	/**
	 * @return An Xcalibur input stream that can be used to read this file's compressed content.
	 */
	public IInputStream getCompressedDataStream() { return getDataStream((short) 8); }

	/**
	 * @return the complexity the compression is set to.
	 */
	public native int getCompressionComplexity();
	
	/**
	 * @return the quality the compression is set to.
	 */
	public native int getCompressionQuality();
	
	/**
	 * @return The stream in its native format of this audio stream.
	 */
	public native EditableAudioStream getData();
	
	/**
	 * @return An Xcalibur input stream that can be used to read this file's decompressed content.
	 */
	public IInputStream getDataStream() { return getDataStream(EditableAudioStream.GET_PCM.shortValue()); }
	
	/**
	 * Retrieve a stream to read this edit stream file's content in the given format.
	 *
	 * @param format - the desired format.
	 * 
	 * @return An Xcalibur input stream that can be used to read this file's content.
	 */
	public native IInputStream getDataStream(short format);
	
	/**
	 * @return An Xcalibur input stream that can be used to read this file's data in WAV format.
	 */
	public native IInputStream getDataStreamAsWav();
	
	/**
	 * @return non-blank amount of time, in milliseconds, if filtering out trailing blank wave data.
	 */
	public native int getEffectiveAudioDuration();

	/**
	 * @return current state of audio player   I.E. playing, stopped, paused, etc
	 */
	public native int getPlaybackState();
	
	public native int getPlaybackTime();
	
	/**
	 * The array holds EmbeddedProperty values, unlike ICaptureRecorder.getProperties(), which
	 * returns EditStreamProperty.
	 */
	public native EmbeddedProperty[] getProperties();
	/**
	 * @return the current state
	 */
	public native int getState();

	/**
	 * Load a stream for recording.
	 * 
	 * @param stream The stream to record into.
	 * 
	 * @see EditableAudioStream
	 */
	public native void initiateRecording();
	/**
	 * Records into the caller's stream instead of one the recorder supplies.
	 */
	public native void initiateRecording(EditableAudioStream stream);
	
	/**
	 * Open an esf or wav file and initiate recording within that file.
	 *  
	 * @param fileName - Name of the file to open.
	 * @param addTimestamp - If true, seek to the correct timestamp location.
	 * @param fileMode - Use Recording Mode instead of append/overwite mode when opening the file for recording.
	 * 
	 * @see EditableAudioStream
	 */
	public native void initiateRecordingFromFile(String fileName, boolean addTimestamp, boolean fileMode);

	/**
	 * Plays samples from a stream object. The overload below plays from a named file.
	 */
	public native void playSound(ISampleStream soundStream);
	public native void playSound(String soundFileName);

	
	/**
	 * @param percentage - the desired playback speed.
	 */
	public native void setPlaybackSpeed(float percentage);

	/**
	 * @param complexity value of the compression complexity.
	 * @param quality value of the compression quality.
	 * @param beMeticulous when true, if a required parameter does not comply, recording stops with error.
	 */
	public native void setCompressionParameters(int complexity, int quality, boolean beMeticulous);
	
	/**
	 * Play the audio from the specified offset.
	 * 
	 * @param offset The offset from which play starts.
	 * 
	 * @see Mode
	 */
	public native void startPlayback(int offset);
	
	/**
	 * Start recording at the specified point in the data stream.
	 * 
	 * @param offset The time that recording will start writing data.
	 * @param upgradeStreamIfPossible - try to upgrade an existing stream to another compression mode.
	 * 
	 * @see Mode
	 */
	public native void startRecording(int offset, int upgradeStreamIfPossible);	

	/**
	 * Stops the playback.
	 */
	public native void stopPlayback();

	/**
	 * Stops the recording.
	 */
	public native void stopRecording();

}
