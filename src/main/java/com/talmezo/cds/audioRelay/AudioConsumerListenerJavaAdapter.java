/*
 * A native-backed adapter that AudioConsumer builds over its JavaEventBridge and registers
 * natively. The public constructor passes the bridge to the static native
 * AudioConsumerListenerJavaAdapter_ factory. Apart from triggerAll, its native methods share names
 * and signatures with the twelve IAudioConsumerListener callbacks. Each takes an AudioConsumer
 * and, for all but audioAvailableFromUnselectedDevice, a string payload.
 */
package com.talmezo.cds.audioRelay;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class AudioConsumerListenerJavaAdapter extends RefObject
{
   protected AudioConsumerListenerJavaAdapter
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public AudioConsumerListenerJavaAdapter
   (
      JavaEventBridge bridge
   )
   {
      // The native factory call sits inside super because the superclass constructor must come
      // first; the long it returns becomes the RefObject handle.
      super( AudioConsumerListenerJavaAdapter_( bridge ) );
   }

   public static native long AudioConsumerListenerJavaAdapter_
   (
      JavaEventBridge bridge
   );

   public native void triggerAll();

   public native void registerAudioProducer
   (
      AudioConsumer consumer,
      String data
   );

   public native void unregisterAudioProducer
   (
      AudioConsumer consumer,
      String data
   );

   public native void recordingTriggersRequest
   (
      AudioConsumer consumer,
      String data
   );

   public native void responseToConnectedDeviceListRequest
   (
      AudioConsumer consumer,
      String data
   );

   public native void deviceConnected
   (
      AudioConsumer consumer,
      String data
   );

   public native void deviceDisconnected
   (
      AudioConsumer consumer,
      String data
   );

   public native void deviceButtonPressed
   (
      AudioConsumer consumer,
      String data
   );

   public native void responseToConnectedDeviceVuDataRequest
   (
      AudioConsumer consumer,
      String data
   );

   public native void recordingGroupChangeRequest
   (
      AudioConsumer consumer,
      String data
   );

   public native void logRemoteMessage
   (
      AudioConsumer consumer,
      String data
   );

   public native void configurationRequest
   (
      AudioConsumer consumer,
      String data
   );

   /**
    * The only method here with no string payload, matching the interface callback of the same
    * name.
    */
   public native void audioAvailableFromUnselectedDevice
   (
      AudioConsumer consumer
   );

}
