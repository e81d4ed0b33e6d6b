/*
 * Recognizer provider variant whose only addition is a native query of cloud ping time in
 * milliseconds.
 */
package com.talmezo.cds.interactive;

public class CloudRecognizer extends IRecognizerProvider {
	protected CloudRecognizer(long nativeHandle) {
		super(nativeHandle);
	}
	
	public native int getCloudPingTimeMs();
}
