package com.brivitra.haiku.android.mediaviewer;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * An LruCache of bitmaps, sized by the byte count of each bitmap.
 *
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {


    /**
     * @param maxSize The maximum size of the cache
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Entries are sized in bytes, so maxSize is in bytes too. A 100x100 ARGB_8888 bitmap
        // counts as 40,000.
        return value.getByteCount();
    }


}
