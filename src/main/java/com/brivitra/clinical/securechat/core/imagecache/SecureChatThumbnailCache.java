package com.brivitra.clinical.securechat.core.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.util.ArrayList;

/**
 * Keep track of failed image loads and bitmaps that have been successfully loaded.
 */
public class SecureChatThumbnailCache extends SharedObject {
    /**
     * the id of the last conversation
     */
    private transient String _lastConversationId;

    /**
     * The bitmap cache of thumbnail images we've loaded
     */
    private transient LruCache<String, Bitmap> _bitmapCache;

    /**
     * Ids of the messages whose images failed to load
     */
    private transient ArrayList<String> _failedImageMessages;

    public SecureChatThumbnailCache(){
        // Both the cache limit and sizeOf are in kilobytes. For example, a 262144 KB heap limit
        // gives a 26214 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSizeInKb = maxMemory / 10;

        _bitmapCache = new LruCache<String, Bitmap>(cacheSizeInKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must use the same unit as the limit. Integer division means a bitmap under 1 KB
                // counts as 0 toward the limit.
                return bitmap.getByteCount() / 1024;
            }
        };

        _failedImageMessages = new ArrayList<>();
    }

    public void addFailedImageLoad(String messageId){
        // Duplicates are kept, and removeFailure removes only one occurrence per call, so an id
        // added twice stays a failure after one removal.
        _failedImageMessages.add(messageId);
    }

    public void addToCache(String messageId, Bitmap image){
        _bitmapCache.put(messageId, image);
    }

    public void clearCache(){
        _bitmapCache.evictAll();
    }

    public Bitmap get(String messageId){
        return _bitmapCache.get(messageId);
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }

    public String getLastConversationId(){
        return _lastConversationId;
    }

    public boolean isImageAFailure(String messageId){
        return _failedImageMessages.contains(messageId);
    }

    public Object readResolve() {
        // all fields are transient, so a deserialized instance is always replaced by a new, empty one.
        return new SecureChatThumbnailCache();
    }

    public void removeAllFailures(){
        _failedImageMessages.clear();
    }

    public void removeFailure(String messageId){
        if(isImageAFailure(messageId)){
            _failedImageMessages.remove(messageId);
        }
    }

    public void setLastConversationId(String conversationId){
        _lastConversationId = conversationId;
    }
}
