/*
 * Native-backed recognizer built from a recognizer provider and an acoustic model type. Both
 * public constructors funnel into the native AsyncRecognizer_ factory, whose handle is passed on
 * to IAsyncRecognizer.
 */
package com.talmezo.cds.interactive;

import com.talmezo.audio.ISampleStream;

public class AsyncRecognizer extends IAsyncRecognizer {
	protected AsyncRecognizer(long nativeHandle) {
		super(nativeHandle);
	}

	/**
	 * Defaults: no execution context, result priority 0, naive push-to-talk recording mode and no
	 * user manager.
	 */
	public AsyncRecognizer(IRecognizerProvider provider, int acousticModelType) {
		super(AsyncRecognizer_(provider,
										acousticModelType,
										null,
										0,
										AudioEventSource.RecordingMode.NAIVE_PUSH_TO_TALK.intValue(),
										null));
	}
	/**
	 * The user manager argument is null here as well.
	 */
	public AsyncRecognizer(IRecognizerProvider provider, int acousticModelType, TaskExecutionContext context, int resultPriority,
												 int recordingMode) {
		super(AsyncRecognizer_(provider,
										acousticModelType, context, resultPriority, recordingMode, null));
	}

	public native static long AsyncRecognizer_(IRecognizerProvider provider,
			int acousticModelType,
			TaskExecutionContext context,
			int resultPriority, 
			int recordingMode,
			IUserManager um);

	public native DataTransfer  getDataTransfer();

	public native IRecognizerProvider getRecognizerProvider();

	public native void testWithAudioStream(ISampleStream stream);
}
