/*
 * Builds a thumbnail icon for one media document's file type on a background thread, then passes
 * the bitmap and its document to the subclass's onThumbnailReady on the main thread. The icon is
 * chosen from the upper-cased file type, or from ESIG for e-signature blobs, and is scaled to fit
 * the given width and height. When warnOnSpecialType is set and the type is in specialTypes, a
 * label string is added to the icon. If the Resources have been collected or memory runs out,
 * nothing is delivered.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.mediaviewer.command.BlobCategory;
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;
import com.brivitra.haiku.android.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

abstract class ThumbnailLoadTask extends AsyncTask<GetMediaDocumentList.Document, Void, DocumentBitmap>
{
    /**
     * Holds a weak reference to the {@link Resources} used to load the thumbnail image.
     */
    private final WeakReference<Resources> resourcesRef;
    private final int width;
    private final int height;
    private final boolean warnOnSpecialType;
    private final Set<String> specialTypes;
    private final HashSet<String> multiPageTypes;

    ThumbnailLoadTask(Resources resources, int width, int height, Set<String> specialTypes, boolean warnOnSpecialType, HashSet<String> multiPageTypes)
    {
        resourcesRef = new WeakReference<>(resources);
        this.width = width;
        this.height = height;
        this.warnOnSpecialType = warnOnSpecialType;
        this.specialTypes = specialTypes;
        this.multiPageTypes = multiPageTypes;
    }

    @Override
    protected DocumentBitmap doInBackground(GetMediaDocumentList.Document... documents)
    {
        // Only the first document is used, so execute must be given at least one.
        GetMediaDocumentList.Document doc = documents[0];
        String type = doc.getFileType().toUpperCase();
        // multiPageTypes is matched in lower case and before the ESIG override, whereas
        // specialTypes is matched against the upper-case type or ESIG.
        boolean isMultiPage = multiPageTypes.contains(type.toLowerCase());
        if (BlobCategory.MVBlobCategoryESignature.equals(doc.getBlobCategory()))
        {
            type = "ESIG";
        }

        try
        {
            // Resources are held only weakly, so once they have been collected the task returns
            // null and onPostExecute does nothing.
            if (resourcesRef.get() == null)
                return null;

            String extraText = null;
            if (warnOnSpecialType)
            {
                if (specialTypes.contains(type))
                {
                    extraText = resourcesRef.get().getString(StringIds.thumbnail_special_type_label);
                }
            }
            DocumentBitmap holder = new DocumentBitmap(BitmapUtils.scaleToFit(
                    DocumentIconFactory.createDocumentIcon(type, extraText, resourcesRef.get(), isMultiPage),
                    width, height), doc);
            return holder;
        }
        // Catch OutOfMemoryErrors in case the system runs low on memory.
        // If we get an OOM error, no thumbnail is shown.
        catch (OutOfMemoryError ignored)
        {
        }

        return null;
    }

    @Override
    protected void onPostExecute(DocumentBitmap holder)
    {
        if (holder == null)
        {
            return;
        }

        onThumbnailReady(holder.bitmap, holder.document);
    }

    protected abstract void onThumbnailReady(Bitmap thumbnail, GetMediaDocumentList.Document doc);
}
