/*
 * Static native entry points that build IRecorder instances and read or replace the recording
 * device name lists. The private constructor means Java code never creates a RecorderFactory
 * directly.
 */
package com.talmezo.audio;

import com.jalmevan.xcalibur.itf.RefObject;

public final class RecorderFactory extends RefObject
{
   private RecorderFactory
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public static native IRecorder construct
   (
      int sampleRate,
      int bitsPerSample,
      int channelCount,
      boolean flag
   );

   public static native IRecorder construct
   (
      int sampleRate,
      boolean flag
   );

   public static native String[] getAvailableRecordingDevices();

   public static native String[] getRecordingDevices();

   public static native void setRecordingDevices
   (
      String[] deviceNames
   );

}
