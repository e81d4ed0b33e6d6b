/*
 * A Java handle on a native audio-relay producer. construct creates it, and a connect variant
 * opens a session using a login name, password, author id, device name and application name. The
 * remaining native calls report device events, answer consumer requests, and control recording and
 * compression. Listeners follow the same lazy pattern as AudioConsumer: the first
 * addAudioProducerListener creates a JavaEventBridge and an AudioProducerListenerJavaAdapter and
 * registers the adapter natively once. Later additions and removals touch only the bridge, and
 * finalize clears the bridge's listeners.
 */
package com.talmezo.cds.audioRelay;

import com.jalmevan.xcalibur.base.TlsCertificateInfo;
import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class AudioProducer extends RefObject
{
   protected AudioProducer
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public static native AudioProducer construct();

   public native void connect
   (
      String host,
      int port,
      TlsCertificateInfo certificateInfo,
      String loginName,
      String password,
      String authorId,
      String deviceName,
      String applicationName
   );

   /**
    * An overload that takes one url string in place of a separate host and port; the other
    * arguments keep the same order.
    */
   public native void connect
   (
      String url,
      TlsCertificateInfo certificateInfo,
      String loginName,
      String password,
      String authorId,
      String deviceName,
      String applicationName
   );

   /**
    * Takes exactly the same parameter list as the host-and-port connect; the behaviour behind it
    * is native.
    */
   public native void connect2
   (
      String host,
      int port,
      TlsCertificateInfo certificateInfo,
      String loginName,
      String password,
      String authorId,
      String deviceName,
      String applicationName
   );

   public native void disconnect();

   public native boolean isConnected();

   public native boolean isPaired();

   public native String getCurrentRecordingGroup();

   public native void setCurrentRecordingGroup
   (
      String recordingGroup
   );

   public native boolean isRecording();

   public native void resumeRecording();

   public native void suspendRecording();

   public native void updateAudioProducerInfo
   (
      String loginName,
      String authorId,
      String deviceName,
      String info
   );

   public native String getLoginName();

   public native String getAuthorId();

   public native float getLpower();

   public native void signalDeviceButtonPress
   (
      String deviceName
   );

   public native void signalDeviceConnected
   (
      String deviceName
   );

   public native void signalDeviceDisconnected
   (
      String deviceName
   );

   public native void requestAuthorIdForInitialPairing
   (
      String request
   );

   public native void respondToConnectedDeviceListRequest
   (
      String response
   );

   public native void requestRecordingTriggers
   (
      String request
   );

   public native void requestConfiguration
   (
      String request
   );

   public native void setCompressionParameters
   (
      int bitRate,
      int quality,
      boolean enabled
   );

   public native String getAudioRelayInfoByIndex
   (
      int index
   );

   public native void respondToConnectedDeviceVuDataRequest
   (
      String response
   );

   public native int getCurrentTransmissionLagInMs();

   public native void logRemoteMessage
   (
      String message
   );

   private native void addAudioProducerListener_
   (
      RefObject adapter
   );

   private native void removeAudioProducerListener_
   (
      RefObject adapter
   );

   /**
    * Stays null until the first listener is added, and is then created once with eventBridge_ and
    * never replaced.
    */
   private AudioProducerListenerJavaAdapter eventAdapter_ = null;

   /**
    * A non-null value is the flag tested by add, remove and finalize; it says an adapter has been
    * registered natively.
    */
   private JavaEventBridge eventBridge_ = null;

   /**
    * Synchronized so that concurrent first registrations create, and register natively, only one
    * bridge and adapter pair.
    */
   public synchronized void addAudioProducerListener
   (
      IAudioProducerListener listener
   )
   {
      if ( eventBridge_ == null )
      {
         eventBridge_ = new JavaEventBridge();

         eventAdapter_ = new AudioProducerListenerJavaAdapter( eventBridge_ );

         // The adapter is registered before the first listener joins the bridge; later calls skip
         // this block and only add to the bridge.
         addAudioProducerListener_( eventAdapter_ );
      }

      eventBridge_.addListener( listener );
   }

   public synchronized void removeAudioProducerListener
   (
      IAudioProducerListener listener
   )
   {
      // A null bridge means no listener was ever added, so removing one does nothing.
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
      // Guarded because the bridge exists only after at least one addAudioProducerListener call.
      if ( eventBridge_ != null )
      {
         eventBridge_.removeAllListeners();
      }

      super.finalize();
   }

}
