/*
 * Holds the bytes of a single image with the key, built from conversation ID and message key, they
 * belong to, as a shared object bound to the root context. Reads return data only when the
 * requested key matches the stored one, so storing a new image replaces the previous one.
 */
package com.brivitra.clinical.securechat.messagedetails;

import com.brivitra.clinical.securechat.core.imagecache.ImageCacheKey;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

public class SecureChatImagePreviewCache extends SharedObject {

    private ImageCacheKey _messageIdentifier;
    private byte[] _mediaData;

    @Override
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }

    public void clear() {
        setData(null, null);
    }

    public byte[] getData(ImageCacheKey key) {
        if (hasData(key) == false) {
            return null;
        } else {
            return _mediaData;
        }
    }

    public byte[] getData(String conversationId, String messageKey) {
        return this.getData(new ImageCacheKey(conversationId, messageKey));
    }

    public boolean hasData() {
        return _mediaData != null;
    }

    public boolean hasData(ImageCacheKey key) {
        // Key equality decides the match; a key for another message returns false even while bytes
        // are held.
        return key.equals(_messageIdentifier) && hasData();
    }

    public boolean hasData(String conversationId, String messageKey) {
        return this.hasData(new ImageCacheKey(conversationId, messageKey));
    }

    public void setData(ImageCacheKey key, byte[] data) {
        // Key and data must be both null or both set; a mixed pair, such as a non-null key with
        // null data, clears the cache and then throws.
        if ((key == null || data == null) && (key != null || data != null)) {
            clear();
            throw new IllegalArgumentException("If any of these parameters is null, they all should be null,");
        }

        this._messageIdentifier = key;
        this._mediaData = data;
    }

    public void setData(String conversationId, String messageKey, byte[] data) {
        setData(new ImageCacheKey(conversationId, messageKey), data);
    }
}
