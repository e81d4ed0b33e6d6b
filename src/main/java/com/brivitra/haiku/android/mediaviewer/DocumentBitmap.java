/*
 * Pairs a bitmap with the media-list document it belongs to; both final fields are set once in the
 * constructor.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.graphics.Bitmap;

import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

class DocumentBitmap {
    public final Bitmap bitmap;
    public final GetMediaDocumentList.Document document;

    DocumentBitmap(Bitmap bitmap, GetMediaDocumentList.Document document) {
        this.bitmap = bitmap;
        this.document = document;
    }

}
