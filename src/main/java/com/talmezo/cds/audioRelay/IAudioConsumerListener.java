/*
 * The callback contract for listeners registered through AudioConsumer.addAudioConsumerListener,
 * which adds them to a JavaEventBridge sitting behind a native adapter. Each callback receives an
 * AudioConsumer, and all but one also get a string payload whose format this interface does not
 * define.
 */
package com.talmezo.cds.audioRelay;

public interface IAudioConsumerListener
{
   void configurationRequest
   (
      AudioConsumer consumer,
      String data
   );

   void recordingGroupChangeRequest
   (
      AudioConsumer consumer,
      String data
   );

   void recordingTriggersRequest
   (
      AudioConsumer consumer,
      String data
   );

   void deviceDisconnected
   (
      AudioConsumer consumer,
      String data
   );

   void deviceConnected
   (
      AudioConsumer consumer,
      String data
   );

   void deviceButtonPressed
   (
      AudioConsumer consumer,
      String data
   );

   void responseToConnectedDeviceVuDataRequest
   (
      AudioConsumer consumer,
      String data
   );

   void responseToConnectedDeviceListRequest
   (
      AudioConsumer consumer,
      String data
   );

   void registerAudioProducer
   (
      AudioConsumer consumer,
      String data
   );

   void unregisterAudioProducer
   (
      AudioConsumer consumer,
      String data
   );

   /**
    * The only callback without a payload string.
    */
   void audioAvailableFromUnselectedDevice
   (
      AudioConsumer consumer
   );

   void logRemoteMessage
   (
      AudioConsumer consumer,
      String data
   );

}
