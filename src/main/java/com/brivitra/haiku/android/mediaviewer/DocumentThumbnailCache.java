package com.brivitra.haiku.android.mediaviewer;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class contains functionality for caching thumbnails of document attachments in a shared context,
 * so that they can be retrieved later and observers are told when a thumbnail is added.
 */
public class DocumentThumbnailCache extends SharedObject implements Serializable, ImageResultTarget {
    /**
     * Transient, so these fields are rebuilt by readResolve rather than restored on
     * deserialization.
     */
    private final transient LruCache<String, Bitmap> _mediaThumbnailsCache;
    private final transient LinkedList<WeakReference<ImageListener>> _observers = new LinkedList<WeakReference<ImageListener>>();

    public DocumentThumbnailCache() {
        super();
        // The heap limit in bytes, narrowed to int. One eighth of it is the cache size, e.g.
        // 268435456 gives 33554432.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        _mediaThumbnailsCache = new BitmapLruCache(maxMemory / 8);
    }

    /**
     * Replaces the deserialized object with a freshly built one so that the cache and the observer
     * list exist again. Registered observers are not carried over.
     */
    private Object readResolve() {
        DocumentThumbnailCache newInstance = new DocumentThumbnailCache();
        // transient fields are not restored by deserialization
        if (this._mediaThumbnailsCache == null) {
            return newInstance;
        }
        Map<String, Bitmap> tempMap = this._mediaThumbnailsCache.snapshot();
        for(String key: tempMap.keySet()) {
            newInstance._mediaThumbnailsCache.put(key, tempMap.get(key));
        }
        return newInstance;
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.CURRENT;
    }

    /**
     * This method is used to add a new thumbnail to the document cache
     *
     * @param docId the string ID of the thumbnail to add
     * @param thumbnail a bitmap thumbnail version of the document
     */
    public void addDocumentThumbnail(String docId, Bitmap thumbnail) {
        _mediaThumbnailsCache.put(docId, thumbnail);
        Iterator<WeakReference<ImageListener>> iter = _observers.iterator();
        while(iter.hasNext()) {
            ImageListener listener = iter.next().get();
            if(listener != null) {
                listener.onImageLoaded(this, docId, thumbnail);
            } else {
                // Observers are held weakly, so a collected listener shows up as a cleared
                // reference and is pruned here.
                iter.remove();
            }
        }
    }

    public void evictAll() {
        _mediaThumbnailsCache.evictAll();
    }

    /**
     * This method is used to retrieve a thumbnail from the cache.
     *
     * @param docId the string id of the document thumbnail to retrieve
     * @return the thumbnail represented as a bitmap, or null if one does not exist.
     */
    public Bitmap getDocumentThumbnail(String docId) {
        if(_mediaThumbnailsCache == null) {
            return null;
        }
        return _mediaThumbnailsCache.get(docId);
    }

    protected int getDocumentThumbnailCount() {
        return _mediaThumbnailsCache.size();
    }

    /**
     * This method is used to determine whether or not a thumbnail has been added to the cache.
     *
     * @param docId the string id of the document thumbnail to retrieve
     * @return If the cache has a thumbnail at the given location
     */
    public boolean hasDocumentThumbnail(String docId) {
        return getDocumentThumbnail(docId) != null;
    }

    /**
     * Registering the same observer twice makes it get notified twice.
     */
    public void registerObserver(ImageListener observer) {
        _observers.add(new WeakReference<ImageListener>(observer));
    }

    /**
     * This method is used to remove a thumbnail from the media thumbnails cache.
     *
     * @param docId the id of the document whose thumbnail you wish to remove
     */
    public void removeDocumentThumbnail(String docId) {
        _mediaThumbnailsCache.remove(docId);
    }

    /**
     * Matches by identity and removes every registration of this observer, along with any cleared
     * references found on the way.
     */
    public void unregisterObserver(ImageListener observer) {
        Iterator<WeakReference<ImageListener>> iter = _observers.iterator();
        while(iter.hasNext()) {
            ImageListener listener = iter.next().get();
            if(listener == null || listener == observer) {
                iter.remove();
            }
        }
    }
}
