package com.talmezo.audio;

import com.jalmevan.xcalibur.itf.RefObject;

/**
 * Java handle over a native audio stream. Every query below is answered by native code through the
 * pointer passed to RefObject.
 */
public class IAudioStream extends RefObject
{
   /**
    * Protected, so only subclasses and this package can wrap a raw native pointer.
    */
   protected IAudioStream
   (
      long nativePointer
   )
   {
      super( nativePointer );
   }

   /**
    *  Advances the stream  Skip called on a stream that has reached the limits of its
    * capacity will return the actual number of samples skipped, 0 or -1.  Caution should
    * be taken with infinite (or very large) streams not to run out of memory. 
    */
   public native int skipFrames
   (
      int frameCount
   );

   /**
    *  Returns an estimate of the number of samples that are ready to output immediately,
    * or -1 if the length is unknown or unlimited.  This behaves like Java's InputStream.available,
    * except that it can also return -1.  0 should be treated as "probably no samples are immediately
    * available, but you should call read() to wait until more are ready". 
    */
   public native int available();

   public native int getFrameRate();

   public native boolean isActive();

   public native long getStartTime();

}
