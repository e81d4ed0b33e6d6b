/*
 * The callback contract for listeners passed to AudioProducer.addAudioProducerListener, which
 * stores them in a JavaEventBridge behind a native adapter. All twenty callbacks take an
 * AudioProducer and a string payload, and this interface does not define the payload's format. Ten
 * of them share names and signatures with AudioProducerListenerJavaAdapter's native methods. The
 * other ten are the nine audioListener-prefixed callbacks and
 * tagAudioAsForegroundSpeechRequestNotification.
 */
package com.talmezo.cds.audioRelay;

public interface IAudioProducerListener
{
   void stopRecordingRequestNotification
   (
      AudioProducer producer,
      String data
   );

   void startRecordingRequestNotification
   (
      AudioProducer producer,
      String data
   );

   void recordingDeviceSelectionRequest
   (
      AudioProducer producer,
      String data
   );

   void registerAudioConsumer
   (
      AudioProducer producer,
      String data
   );

   void unregisterAudioConsumer
   (
      AudioProducer producer,
      String data
   );

   void cancelAudioProcessing
   (
      AudioProducer producer,
      String data
   );

   void connectedDeviceVuDataRequest
   (
      AudioProducer producer,
      String data
   );

   void connectedDeviceListRequest
   (
      AudioProducer producer,
      String data
   );

   /**
    * One of the ten callbacks with no same-named method on AudioProducerListenerJavaAdapter.
    */
   void tagAudioAsForegroundSpeechRequestNotification
   (
      AudioProducer producer,
      String data
   );

   void audioListenerAudioDeviceChannelChange
   (
      AudioProducer producer,
      String data
   );

   void responseToConfigurationRequest
   (
      AudioProducer producer,
      String data
   );

   void audioListenerSpeechDetected
   (
      AudioProducer producer,
      String data
   );

   void audioListenerDeviceStateChanged
   (
      AudioProducer producer,
      String data
   );

   void audioListenerSpeechEnded
   (
      AudioProducer producer,
      String data
   );

   void audioListenerAddDiagnosticAudioStream
   (
      AudioProducer producer,
      String data
   );

   void audioListenerSilenceDetected
   (
      AudioProducer producer,
      String data
   );

   void audioListenerAudioAlert
   (
      AudioProducer producer,
      String data
   );

   void audioListenerAudioLevel
   (
      AudioProducer producer,
      String data
   );

   void audioListenerAudioAvailableFromUnselectedMicrophone
   (
      AudioProducer producer,
      String data
   );

   void responseToRecordingTriggersRequest
   (
      AudioProducer producer,
      String data
   );

}
