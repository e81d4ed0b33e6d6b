/*
 * Declares a callback that reports a loaded bitmap together with its URI and result target.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.graphics.Bitmap;

interface ImageResultTarget {
    interface ImageListener{
        void onImageLoaded(ImageResultTarget result, String uri, Bitmap bitmap);
    }
}
