/*
 * Value key for chat images, usable in hash maps and sets. Both equals and hashCode use the
 * conversation and message keys, so equal keys always hash alike.
 */
package com.brivitra.clinical.securechat.core.imagecache;

import java.util.Objects;

/**
 * Identifies a chat image by its conversation and message. Two keys are equal when both parts are.
 */
public final class ImageCacheKey {
    /**
     * Final, so a key's hash cannot change while it sits in a map.
     */
    private final String conversationKey;
    private final String messageKey;

    public ImageCacheKey(String conversationKey, String messageKey) {
        this.conversationKey = conversationKey;
        this.messageKey = messageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageCacheKey)) {
            return false;
        }
        ImageCacheKey other = (ImageCacheKey) o;
        // Objects.equals lets either part be null. Two keys with the same conversation key and
        // null message keys are equal.
        return Objects.equals(conversationKey, other.conversationKey) && Objects.equals(messageKey, other.messageKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationKey, messageKey);
    }
}
