/*
 * A Java handle on a native audio-relay consumer. construct creates it, connect and disconnect
 * manage its session, and most other native calls pass request or response strings. Listener setup
 * is lazy: the first addAudioConsumerListener builds a JavaEventBridge and an
 * AudioConsumerListenerJavaAdapter over it, and registers that adapter natively exactly once.
 * After that, listeners are only added to or removed from the bridge, and finalize empties the
 * bridge.
 */
package com.talmezo.cds.audioRelay;

import com.jalmevan.xcalibur.base.TlsCertificateInfo;
import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class AudioConsumer extends RefObject
{
   protected AudioConsumer
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public static native AudioConsumer construct();

   public native void connect
   (
      String host,
      String userName,
      String channel,
      int port,
      int timeout,
      TlsCertificateInfo certificateInfo
   );

   public native void disconnect();

   public native String getChannel();

   public native String getStatus();

   public native String getPairedRecordingDeviceName();

   public native boolean isRecording();

   public native boolean isConnected();

   /**
    * Worked out on the Java side: any non-null device name from the native call counts as paired,
    * so an empty string also returns true.
    */
   public boolean isPaired()
   {
      return getPairedRecordingDeviceName() != null;
   }

   public native void respondToRecordingTriggersRequest
   (
      String response
   );

   public native void requestConnectedDeviceList
   (
      String request
   );

   public native void requestConnectedDeviceVuData
   (
      String request
   );

   public native void selectRecordingDevice
   (
      String deviceName
   );

   public native void cancelAudioProcessing
   (
      String reason
   );

   public native void respondToConfigurationRequest
   (
      String response
   );

   public native void processAudioStream();

   public native void suspend();

   public native void resume();

   private native void addAudioConsumerListener_
   (
      RefObject adapter
   );

   private native void removeAudioConsumerListener_
   (
      RefObject adapter
   );

   /**
    * Set together with eventBridge_ the first time a listener is added, and never reassigned, so
    * only one adapter is registered natively per consumer.
    */
   private AudioConsumerListenerJavaAdapter eventAdapter_ = null;

   private JavaEventBridge eventBridge_ = null;

   /**
    * Synchronized so that two first-time callers cannot each build a bridge and register two
    * adapters with the native side.
    */
   public synchronized void addAudioConsumerListener
   (
      IAudioConsumerListener listener
   )
   {
      if ( eventBridge_ == null )
      {
         eventBridge_ = new JavaEventBridge();

         eventAdapter_ = new AudioConsumerListenerJavaAdapter( eventBridge_ );

         addAudioConsumerListener_( eventAdapter_ );
      }

      eventBridge_.addListener( listener );
   }

   public synchronized void removeAudioConsumerListener
   (
      IAudioConsumerListener listener
   )
   {
      // A null bridge means no listener was ever added, so there is nothing to remove.
      if ( eventBridge_ == null )
      {
         return;
      }

      eventBridge_.removeListener( listener );
   }

   /**
    *  Destroy event listeners compulsorily by Java GC
    */
   @Override
   protected void finalize()
   throws Throwable
   {
      // The bridge exists only if some listener was once added.
      if ( eventBridge_ != null )
      {
         eventBridge_.removeAllListeners();
      }

      super.finalize();
   }

}
