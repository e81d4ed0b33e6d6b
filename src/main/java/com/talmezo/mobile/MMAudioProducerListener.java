/*
 * Callback contract for users of MMAudioProducer. Each method mirrors one relay listener event and
 * receives only that event's string, without the producer that raised it. One implementation is
 * installed through MMAudioProducer.setDelegate and is called only while it is set.
 */
package com.talmezo.mobile;

public interface MMAudioProducerListener
{
	/**
	 * The socket parameter of every method carries the relay's string for the event unchanged;
	 * nothing parses or checks it on the way.
	 */
	public void audioListenerAddDiagnosticAudioStream(String socket);
	public void audioListenerAudioAlert(String socket);
	public void audioListenerAudioAvailableFromUnselectedMicrophone(String socket);
	public void audioListenerAudioDeviceChannelChange(String socket);
	public void audioListenerAudioLevel(String socket);
	public void audioListenerDeviceStateChanged(String socket);
	public void audioListenerSilenceDetected(String socket);
	public void audioListenerSpeechDetected(String socket);
	public void audioListenerSpeechEnded(String socket);
	public void cancelAudioProcessing(String socket);
	public void connectedDeviceListRequest(String socket);
	public void connectedDeviceVuDataRequest(String socket);
	public void recordingDeviceSelectionRequest(String socket);
	public void registerAudioConsumer(String socket);
	public void responseToConfigurationRequest(String socket);
	public void responseToRecordingTriggersRequest(String socket);
	public void startRecordingRequestNotification(String socket);
	public void stopRecordingRequestNotification(String socket);
	public void tagAudioAsForegroundSpeechRequestNotification(String socket);
	public void unregisterAudioConsumer(String socket);
}
