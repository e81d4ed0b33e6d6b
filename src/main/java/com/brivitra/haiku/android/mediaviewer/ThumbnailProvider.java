/*
 * Supplies the thumbnail shown for a document. Returning the shared 1x1 placeholderBitmap, which
 * DocumentAdapter compares by reference, shows a placeholder drawable instead, and null shows no
 * image.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.graphics.Bitmap;

import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

public interface ThumbnailProvider {
    Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    Bitmap getThumbnail(GetMediaDocumentList.Document document);
}
