/*
 * A native-backed detector, created either from a native handle or rebuilt from an
 * ObjectInputStream, and written back out through saveObject. Everything it does past construction
 * is native. The Java side only sends deserializing construction through the static
 * IVoiceActivityDetector_ factory, whose long result becomes the handle held by the RefObject
 * base.
 */
package com.talmezo.audio;

import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.Properties;

public class IVoiceActivityDetector extends RefObject
{
   protected IVoiceActivityDetector
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public IVoiceActivityDetector
   (
      ObjectInputStream stream
   )
   {
      // The static native call runs before super because a constructor cannot use instance members
      // until the superclass constructor has run; the stream is read entirely on the native side.
      super( IVoiceActivityDetector_( stream ) );
   }

   private static native long IVoiceActivityDetector_
   (
      ObjectInputStream stream
   );

   public native IAudioStream getNextSegment();

   /**
    * Same call as the no-argument getNextSegment, but with a timeout; the native side defines the
    * timeout's units.
    */
   public native IAudioStream getNextSegment
   (
      int timeout
   );

   public native float getSensitivity();

   public native float getThresholdForSensitivity
   (
      float sensitivity
   );

   public native boolean isFinished();

   public native void removeProperties();

   public native void saveObject
   (
      ObjectOutputStream stream
   );

   public native void setAudioSource
   (
      IAudioStream source
   );

   public native void setProperties
   (
      Properties properties
   );

   public native void setSensitivity
   (
      float sensitivity
   );

   public native int getTimeout();

   public native float getCurrentAudioLevel();

   public native boolean wasCurrentSegmentDrained();

   public native void setTimeout
   (
      int timeout
   );

   public native Properties getProperties();

}
