/*
 * Application-wide memory cache of thumbnail bitmaps. It is obtained through the settings object's
 * sharedObject lookup and keyed by the ini;photoId string that ProviderPhotoManager.makeKey
 * builds. Entries are weighed in kilobytes, so the LRU evicts by memory rather than entry count.
 */
package com.brivitra.haiku.android.providerphotos;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class ProviderPhotoThumbnailCache extends SharedObject{

    private transient LruCache<String, Bitmap> _bitmapCache;

    public ProviderPhotoThumbnailCache()
    {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // for the cache size, use 1/12th of the
        // available memory for this memory cache
        final int maxCacheSize = maxMemory / 12;

        _bitmapCache = new LruCache<String, Bitmap>(maxCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // the cache size will be measured in kilobytes
                // rather than number of items
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public ContextType getBoundContextType() {
        //application scope
        return ContextType.ROOT;
    }
    /**
     * The bitmap cache is transient, so a deserialized instance is swapped for a new, empty cache
     * instead of keeping a null field.
     */
    public Object readResolve() {
        return new ProviderPhotoThumbnailCache();
    }

    void addToCache(String ini, String photoId, Bitmap bitmap) {

        _bitmapCache.put(ProviderPhotoManager.makeKey(ini, photoId), bitmap);
    }

    public Bitmap get(String ini, String photoId) {
        return _bitmapCache.get(ProviderPhotoManager.makeKey(ini, photoId));
    }

    void removeFromCache(String ini, String photoId) {
        if (StringUtilsKt.isBlankText(ProviderPhotoManager.makeKey(ini, photoId), true)) return;

        _bitmapCache.remove(ProviderPhotoManager.makeKey(ini, photoId));
    }
}
