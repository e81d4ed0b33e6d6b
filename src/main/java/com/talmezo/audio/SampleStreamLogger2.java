/*
 * A native-backed object, made only through the static construct method from a source
 * ISampleStream. It is then asked for ISampleStream extracts, either by time range or by sample
 * range, and its current end can be read as a time or as a sample count.
 */
package com.talmezo.audio;

import com.jalmevan.xcalibur.itf.RefObject;

public class SampleStreamLogger2 extends RefObject
{
   protected SampleStreamLogger2
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public static native SampleStreamLogger2 construct
   (
      ISampleStream source
   );

   public native ISampleStream extract
   (
      int startTime,
      int endTime
   );

   public native ISampleStream extractAfter
   (
      int startTime
   );

   public native ISampleStream extractAll();

   public native ISampleStream extractSamples
   (
      int startSample,
      int endSample
   );

   public native ISampleStream extractSamplesAfter
   (
      int startSample
   );

   public native int getCurrentEndTime();

   public native int getCurrentEndTimeInSamples();

}
