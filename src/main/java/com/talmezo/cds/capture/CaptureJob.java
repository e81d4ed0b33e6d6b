package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.audio.EditableAudioStream;

/**
 * The CaptureJob is the main unit of work in the collection framework.
 */
public class CaptureJob extends ICaptureJob 
{
	/**
	 * Wraps a native job that already exists. The pointer is handed to the base class unchanged.
	 */
	protected CaptureJob(long swigCPtr) { super(swigCPtr); }

	/**
	 * The native job must be built before super() runs, because super() has to be the first
	 * statement. The static CaptureJob_ call creates it, and its pointer becomes this wrapper's
	 * handle.
	 */
	public CaptureJob(IAction[] actions, ICaptureRecorder recorder)
	{ super(CaptureJob_(actions, recorder)); }

	/**
	 * Creates the native job from the action array and recorder and returns its pointer. The Java
	 * constructor relies on this returned value.
	 */
	public static native long CaptureJob_(IAction[] actions, ICaptureRecorder recorder);

	/**
	 * The same as the base class method, plus it stops waiting for the 
	 * action that is currently running.
	 */
	@Override
	public native void abandon();
	
	/**
	 * Stops and disables capture and all actions, resets the processor and sets the capture job
	 * state to CANCELED.
	 */
	public native void abort();

	/**
	 * Attaches the recorder.
	 * <p>
	 * The attached recorder must remain alive until the job has completed, or it is otherwise dismissed
	 * by the host application, and for duration of the processor usage.
	 */
	public native void attachRecorder(ICaptureRecorder recorder);
	
	/**
	 * Attaches a previously attached recorder without affecting its buffer.
	 */
	public native void attachRecorderContinue(ICaptureRecorder recorder);

	/**
	 * Moves the job to INTERRUPTED, which is one of the two states retry() accepts.
	 */
	@Override
	public native void interrupt();
	
	/**
	 * Retries recorded audio with the current action set. The job must be in the INTERRUPTED or
	 * CANCELED state and have audio attached with setAudioData() or a recorder attached with 
	 * attachRecorderContinue().
	 */
	public native void retry();
	
	/**
	 * Sets the audio data to be processed.
	 * <p>
	 * The given stream must remain alive until the job has completed, or it is otherwise dismissed
	 * by the host application.
	 */
	public native void setAudioData(EditableAudioStream audio);

}
