package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

/**
 * Java side of a native asynchronous recognizer. Fields added through the addXXX methods configure
 * the next session. Listeners reach Java through one native adapter.
 */
public class IAsyncRecognizer extends RefObject {
	protected IAsyncRecognizer(long nativeHandle) {
		super(nativeHandle);
	}
	

	/** Remove fields from existing recognition session **/
	public native boolean removeField(String fieldId);

	public native void addDictationField(String fieldId,
			boolean store,
			String group,
			String language);

	public native void addDictationField(String fieldId,
			boolean store,
			String group,
			String language,
			String channel);

	public native void addEmbeddedGrammarField(String fieldId, 
			boolean store, 
			String group,
			float lookahead);

  public native void addGrammarField(String fieldId,
                                    boolean store,
                                    String group,
                                    float delta);

	public native String[] listEnabledFields(boolean includeScreenContent);

	public native String[] listFields(boolean includeScreenContent);

	public native boolean setEnabled(String fieldName, boolean val);

	public native void setFieldGroup(String fieldName, String group);

	public native String getFieldGroup(String fieldName);

	public native void setActiveGroup(String group);

	public native String getActiveGroup();

	public native void setFieldVerbosity(String fieldName, boolean verbose);

	public native String[] getTextAlternatives(String fieldName,
			String context,
			String user);

	/**
	 * Both public marker methods feed one native call; only the remoteAudio flag differs.
	 */
	public void addAudioMarker(String marker) {
		addAudioMarker(marker, false);
	}

	public void addAudioMarkerForRemoteAudio(String marker) {
		addAudioMarker(marker, true);
	}

	private native void addAudioMarker(String marker, boolean remoteAudio);

  /**
   * create and begin a new recognition session.  The newly created session 
   * will be configured with fields added via the addXXX() methods declared 
   * in this class.
   * @param sessionId -- the unique identifier to assign to the session
   */
  public void startSession(String sessionId) {
		// The cast selects the two-String overload and passes no preset acoustic model.
		startSession(sessionId, (String)null);
	}

	public native void startSession(String sessionId, String presetAcousticModel);

	public native void endSession();

	public native String getSpeakerId();

  /** 
   * generate a new session identifier
   * @return 
   *   a new session identifier
   */
	public native String generateNewSessionId();

	public native String getRecognizerChannel();


	public native IAudioEventSource getAudioEventSource();
 

	/**
	 * store audio alongside recognition results?
	 */
	public native void setAudioStorageEnabled(boolean val);


	public native boolean getAudioStorageEnabled();


  /**
   * configure operation of applying finalization to results
   * immediately, if enabled.
   */
  public native void setEagerResultFinalizationEnabled(boolean val);
  
  public native void setIntProperty(String name, int val);
  
  public native void setFloatProperty(String name, float value);

  /**
   * configure whether multi-threaded audio decoding is used.
   * @param val
   *   true to enable multi-threading, or false otherwise
   */
  public native void setMultiThreadedDecodingEnabled(boolean val);

  /**
   * add an externally-managed recognizer listener to this recognizer.
   */
  public synchronized void addRecognizerListener(IRecognizerListener recognizerListener) {

		// The bridge and adapter are created once, under the lock, so only one adapter is ever
		// registered natively. Later listeners just join the bridge.
		if (eventBridge_ == null) {
			eventBridge_ = new JavaEventBridge();
			eventAdapter_ = new RecognizerListenerJavaAdapter(eventBridge_);
			addRecognizerListener_(eventAdapter_);
		}
		eventBridge_.addListener(recognizerListener);

	}

	private native void addRecognizerListener_(RefObject adapter);

	@Override
	protected void finalize()
	throws Throwable {
		// Listener references are dropped from the bridge before the native object is released.
		if (eventBridge_ != null) {
			eventBridge_.removeAllListeners();
		}
		super.finalize();
	}

	private RecognizerListenerJavaAdapter eventAdapter_ = null;
	private JavaEventBridge eventBridge_ = null;


	/**
	 * remove a previously registered {@link IRecognizerListener} from this
	 * asynchronous recognizer.
	 * @param recognizerListener the listener to deregister
	 */
	public synchronized void
	removeRecognizerListener(IRecognizerListener recognizerListener) {
		// Does nothing if no listener was ever added. The adapter stays registered after the last
		// removal, and a later add reuses it.
		if (eventBridge_ == null) return;
		eventBridge_.removeListener(recognizerListener);
	}

	private native void removeRecognizerListener_(RefObject adapter);

  /**
   * @return the current session id.  See {@link #startSession}.
   */
	public native String getCurrentSessionId();

	/**
	 * @return the current state of the recognizer connection, acquisition, or local instantiation.
	 */
	public native int getConnectionState();

	/**
	 * These are bit flags. Local states use 1 to 32 and remote states use 128 to 16384; 64 is not
	 * used.
	 */
	public enum ConnectionState {
		LOCAL_NOT_CONFIGURED(1),
		LOCAL_UNUSED(2),
		LOCAL_ACQUIRING_RESOURCES(4),
		LOCAL_ACQ_FAILED(8),
		LOCAL_CONNECTED(16),
		LOCAL_DISCONNECTED(32),
    
		REMOTE_NOT_CONFIGURED(128),
		REMOTE_UNUSED(256),
		REMOTE_ACQUIRING_RESOURCES(512),
		REMOTE_ACQ_FAILED(1024),
		REMOTE_CONNECTED(2048),
		REMOTE_DISCONNECTED(4096),
		REMOTE_SESSION_CANCELLED(8192),
		REMOTE_FAILING_OVER(16384),
    
		/* convenience constants for use with recognizer state querying util methods */
		NOT_CONFIGURED(129),
		UNUSED(258),
		ACQUIRING_RESOURCES(516),
		ACQ_FAILED(1032),
		CONNECTED(2064),
		DISCONNECTED(4128);
    
		private ConnectionState(int value) {
			value_ = value;
		}

		public int intValue() {
			return value_;
		}

		private final int value_;
	}

	/** @return the {@link RecognizerState} representing the current activity state of this recognizer. */
	public native int getRecognizerState();

	/**
	 * These are also single-bit values (1, 2, 4, 8), matching the int returned by
	 * getRecognizerState().
	 */
	public enum RecognizerState {
		IDLE(1),
		PROCESSING(2),
		SUSPENDED(4),
		NO_SESSION(8),
    
		;
    
		private RecognizerState(int value) {
			value_ = value;
		}

		public int intValue() {
			return value_;
		}

		private final int value_;
	}

	public native void pauseRecording();

	public native boolean resumeRecording();

	public native boolean isPaused();

	public native void continueRecognition();

	public native void addResultAnnotationLog(int resultId,
			String message,
			String functionName);

	public native void logResultTarget(int resultId, String functionName);

	public native void
	logFinalCorrectedText(String correctionDetails,
			String finalString,
			AsyncResult[] results);

	public native void addWord(String word,
			String pronunciation,
			String fastSpeech,
			String class_,
			float confidence);

	public native void removeWord(String word);

	public native void configureWord(UserWord val);

	public native UserWord[] getWordSequence(String spokenTranscript);

	public native void releaseRecordingDevice();

	public native int commitChanges();

	public native int commitChangesEagerly();

	public native void applyUserSettings(IUserSettings userSettings);


	public native IUserManager getUserManager();

	public native boolean
	isEnabled(String fieldName, boolean allPredecessorsRequired);

	public native CorrectionAction[]
	userTextCorrection(String correctedText,
			String originalText,
			String spokenTranscript,
			String speakerId,
			boolean adaptOnCorrection,
			IUserSettings userSettings);

	public native void setBooleanProperty(String name, boolean val);

	public native void setProperty(String name, String val);

}
