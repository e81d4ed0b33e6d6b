package com.brivitra.haiku.android.mediaviewer;

/**
 * Decides whether a document shown in the pager gets the details action.
 */
public interface DocumentFilter {
    boolean matches(PreviewItem document);
}
