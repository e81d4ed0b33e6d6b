package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.base.IInputStream;
import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;
import com.talmezo.audio.ISampleStream;

/**
 * Native audio source. Listener events reach Java through a single JavaEventBridge and one native
 * adapter.
 */
public class IAudioEventSource extends RefObject {
	protected IAudioEventSource(long nativeHandle) {
		super(nativeHandle);
	}

	/** 
	 * Gets the minimum level of the audio signal such that the signal
	 * is higher than the noise level.
	 */
	public native float getSilenceLevel();

	public native float getSnr();
	/**
	 * These SNR queries take a string id; getSnr takes none.
	 */
	public native float getCurrentSnr(String id);
	public native float getRecentSustainedSnr(String id);
	public native void stopMonitoringSnrsForAllDevices();

	public native float getInputLevel();

	/** 
	 * Gets the audio connection state.
	 */
	public native int getDeviceState();

	public native void startPlayback(ISampleStream src);

	public native void stopPlayback();

	public native void setPlaybackVolumeLocal(float val);

	public native float getPlaybackVolumeLocal();

	public native void setSimulatedRecorder(ISimulatedRecorder iface);

	public native String getRecordingDevice();

	public native void setRecordingDevice(String device);

	public native String getPlaybackDevice();

	public native void setPlaybackDevice(String device);

	public native int getRecordingGain();

	public native void setRecordingGain(int gain);

	/**
	 * The expiration is given in milliseconds.
	 */
	public native void setAlertExpiration(int milliseconds);

	public native void setAudioThresholds(float silence, 
			float which, 
			float unspeakably_loud);

  /**
   * Use auto-leveling to adjust recording gain rapidly to ensure the
   * average input peak level stays within an ideal range.
   */
  public native void startAggressiveGainAdjustment();
  /** stop auto leveling */
  public native void endAggressiveGainAdjustment();
  public native void
  setRestoreGainWhenNotRecording(boolean whether);

  public native boolean getRestoreGainWhenNotRecording();

	public native boolean isLosingData();

	public native boolean isClipping();

	/**
	 * request that audio level events be sent periodically.
	 * @param msecs the interval between peak level reports
	 */
	public native void requireAudioLevelEvents(int msecs);

	public native IInputStream connectAudioStream(IInputStream rhs);

	/**
	 * The adapter is registered natively once, on the first add; later listeners only join the
	 * bridge. The synchronized modifier stops concurrent first adds from registering twice.
	 */
	public synchronized void addAudioListener(IAudioListener listener) {
		if (eventBridge_ == null) {
			eventBridge_ = new JavaEventBridge();
			eventAdapter_ = new AudioListenerJavaAdapter(eventBridge_);
			addAudioListener_(eventAdapter_);
		}
		eventBridge_.addListener(listener);
	}


	@Override
	protected void finalize()
	throws Throwable {
		// Listeners are cleared from the bridge before the native object is released.
		if (eventBridge_ != null) {
			eventBridge_.removeAllListeners();
		}
		super.finalize();
	}

	private AudioListenerJavaAdapter eventAdapter_ = null;
	private JavaEventBridge eventBridge_ = null;


	/** 
	 * removes a listener.
	 * @param audioListener the listener to deregister
	 */
	public synchronized void
	removeAudioListener(IAudioListener audioListener) {
		// Does nothing until a listener has been added. The bridge and adapter are kept after the
		// last removal.
		if (eventBridge_ == null) return;

		eventBridge_.removeListener(audioListener);
	}

	private native void removeAudioListener_(RefObject listener);


	private native void addAudioListener_(RefObject listener);
}
