/*
 * A native-backed audio stream that reports a count and returns an array of ISampleStream objects.
 */
package com.talmezo.audio;

public class ISampleStreamMulti extends IAudioStream
{
   protected ISampleStreamMulti
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   public native int getChannelN();

   public native ISampleStream[] getStreams();

}
