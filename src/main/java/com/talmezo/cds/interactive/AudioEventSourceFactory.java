/*
 * Static native access to recording and playback device names. The available-device lists are
 * read-only, while the candidate lists can be read and replaced as whole arrays.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public final class AudioEventSourceFactory extends RefObject {
	private AudioEventSourceFactory(long nativeHandle) {
		super(nativeHandle);
	}

	public native static String[] getAvailableRecordingDevices();

	public native static String[] getAvailablePlaybackDevices();

	public native static String[] getRecordingDeviceCandidates();

	public native static void setRecordingDeviceCandidates(String[] val);

	public native static String[] getPlaybackDeviceCandidates();

	public native static void setPlaybackDeviceCandidates(String[] val);
}
