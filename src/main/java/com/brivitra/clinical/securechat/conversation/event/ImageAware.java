package com.brivitra.clinical.securechat.conversation.event;

/**
 * Implemented by conversation cells that show a media image. Returns whether the image could be shown.
 */
public interface ImageAware
{
    /**
     * False means the image is not available yet, so the cell queues a load.
     */
    boolean loadImage();
}
