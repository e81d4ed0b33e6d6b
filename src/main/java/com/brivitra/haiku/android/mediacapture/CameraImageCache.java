/*
 * Holds a single camera image as a byte array in a shared object bound to the root context type;
 * the getter returns the same array reference the setter stored, with no copy.
 */
package com.brivitra.haiku.android.mediacapture;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;

/**
 * A {@link SharedObject} used to stash camera image data.
 */
public final class CameraImageCache extends SharedObject implements Serializable
{
    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }

    public byte[] getStashedImage() { return _stashedImageData; }

    public void setStashedImage(byte[] stashedImageData) { _stashedImageData = stashedImageData; }

    private byte[] _stashedImageData;
}
