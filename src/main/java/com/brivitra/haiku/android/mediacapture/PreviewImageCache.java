/*
 * Holds the list of images that PreviewImageActivity pages through, each with its bytes, title and
 * details text, in a shared object bound to the current context type. getStashedImages returns the
 * stored list itself, so changes the caller makes to it show up here.
 */
package com.brivitra.haiku.android.mediacapture;

import android.graphics.Bitmap;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;
import java.util.List;

/**
 * A {@link SharedObject} used to stash image data for previewing.
 */
public class PreviewImageCache extends SharedObject implements Serializable
{
    /**
     * A transfer object (POJO) for a stashed image
     */
    public static final class StashedImage implements Serializable
    {
        /**
         * The bytes of the image
         */
        public byte[] imageBytes;

        /**
         * Subtitle
         */
        public final String subtitle;
        /**
         * Shown as the footer title; the activity replaces a null or empty subtitle with a
         * no-details text.
         */
        public final String title;

        /**
         * Passes null for the media id and bitmap. The private constructor keeps only the bytes,
         * subtitle and title; imageBytes stays non-final and can be replaced later.
         */
        public StashedImage(byte[] imageBytes, String subtitle, String title) {
            this(null, imageBytes, null, subtitle, title);
        }

        private StashedImage(String mediaId,
                             byte[] imageBytes,
                             Bitmap bitmap,
                             String subtitle,
                             String title)
        {
            this.imageBytes = imageBytes;
            this.subtitle = subtitle;
            this.title = title;
        }
    }

    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.CURRENT;
    }

    public List<StashedImage> getStashedImages() { return _stashedImageData; }

    public void setStashedImages(List<StashedImage> stashedImages) { _stashedImageData = stashedImages; }

    private List<StashedImage> _stashedImageData;
}
