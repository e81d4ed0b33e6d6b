/*
 * Callback through which the chosen media document is passed to its handler.
 */
package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

public interface DocumentSelectionListener
{
    void onDocumentSelected(GetMediaDocumentList.Document document);
}
