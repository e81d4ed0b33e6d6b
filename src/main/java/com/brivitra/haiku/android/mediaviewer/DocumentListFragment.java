/*
 * MediaViewerFragment variant for the document blob category, which fetches its media file on
 * every resume. Arguments are built through the Companion object, which delegates to
 * MediaViewerFragment.MediaViewerArgs.newArgs. On onDestroyView it clears its view cache if one
 * was created.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.os.Bundle;

import com.brivitra.haiku.android.mediaviewer.command.BlobCategory;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DocumentListFragment extends MediaViewerFragment {
    /**
     * Reached as DocumentListFragment.Companion.createArguments(...).
     */
    public static final DocumentListArgs Companion = new DocumentListArgs((DefaultConstructorMarker) null);
    private HashMap viewCache;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to the screen fetches again.
        this.fetchMediaFile();
    }

    @Override
    protected BlobCategory getBlobCategory() {
        return BlobCategory.MVBlobCategoryDocument;
    }

    public void clearCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after the superclass has torn down the view.
        this.clearCache();
    }

    public static final class DocumentListArgs {
        private DocumentListArgs() {
        }

        public final Bundle createArguments(String dcsID, String ini, boolean viewerMode, ArrayList<String> supportedFileTypes) {
            // Document lists share the argument layout that MediaViewerFragment defines.
            return MediaViewerFragment.MediaViewerArgs.newArgs(dcsID, ini, viewerMode, supportedFileTypes);
        }

        public DocumentListArgs(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
