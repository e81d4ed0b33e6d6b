/*
 * Native-backed recognition result: the public constructor makes a new native object via
 * AsyncResult_, and every getter and setter, toString included, calls into it. A result carries an
 * array of AsyncResultAlternative and a SegmentResult.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class AsyncResult extends RefObject {
	protected AsyncResult(long nativeHandle) {
		super(nativeHandle);
	}
	public AsyncResult() {
		super(AsyncResult_());
	}

	public native static long AsyncResult_();

	@Override
	public native String toString();

	public native String getSessionId();

	public native void setSessionId(String val);

	public native int getConfigurationId();

	public native void setConfigurationId(int val);

	public native int getResultId();

	public native void setResultId(int val);

	/**
	 * Audio id and the partial-result flag have no setters here, so Java code can read them but
	 * not change them.
	 */
	public native int getAudioId();

	public native boolean isPartialResult();

	public native AsyncResultAlternative[] getResultAlternatives();

	public native int getResultAudioLength();

	public native void setResultAudioLength(int val);

	public native long getStartTime();

	public native void setStartTime(long val);

	public native SegmentResult getSegmentResult();

	public native AsyncResult scrubResult();

  public native AsyncResult shallowCopy();

}
