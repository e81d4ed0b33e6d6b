/*
 * A native-backed adapter that AudioProducer builds over its JavaEventBridge at the first listener
 * registration, then hands to native registration. The public constructor passes the bridge to the
 * static native AudioProducerListenerJavaAdapter_, and the long it returns becomes the RefObject
 * handle. Besides triggerAll, its ten native methods share names and signatures with ten of the
 * IAudioProducerListener callbacks.
 */
package com.talmezo.cds.audioRelay;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class AudioProducerListenerJavaAdapter extends RefObject
{
   protected AudioProducerListenerJavaAdapter
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public AudioProducerListenerJavaAdapter
   (
      JavaEventBridge bridge
   )
   {
      // The native factory runs inside the super call because the superclass constructor must be
      // the first statement.
      super( AudioProducerListenerJavaAdapter_( bridge ) );
   }

   public static native long AudioProducerListenerJavaAdapter_
   (
      JavaEventBridge bridge
   );

   public native void triggerAll();

   public native void registerAudioConsumer
   (
      AudioProducer producer,
      String data
   );

   public native void unregisterAudioConsumer
   (
      AudioProducer producer,
      String data
   );

   public native void startRecordingRequestNotification
   (
      AudioProducer producer,
      String data
   );

   public native void stopRecordingRequestNotification
   (
      AudioProducer producer,
      String data
   );

   public native void recordingDeviceSelectionRequest
   (
      AudioProducer producer,
      String data
   );

   public native void connectedDeviceListRequest
   (
      AudioProducer producer,
      String data
   );

   public native void responseToRecordingTriggersRequest
   (
      AudioProducer producer,
      String data
   );

   public native void responseToConfigurationRequest
   (
      AudioProducer producer,
      String data
   );

   public native void connectedDeviceVuDataRequest
   (
      AudioProducer producer,
      String data
   );

   public native void cancelAudioProcessing
   (
      AudioProducer producer,
      String data
   );

}
