/*
 * Tells DiffUtil how two document lists differ. Items count as the same when their document ids
 * match, and their contents count as the same when the documents are equal. DocumentAdapter uses
 * it to update only the rows that changed.
 */
package com.brivitra.haiku.android.mediaviewer;

import androidx.recyclerview.widget.DiffUtil;

import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

import java.util.List;
import java.util.Objects;

public final class DocumentDiffCallback extends DiffUtil.Callback {
    private final List<GetMediaDocumentList.Document> oldList;
    private final List<GetMediaDocumentList.Document> newList;

    public DocumentDiffCallback(List<GetMediaDocumentList.Document> old, List<GetMediaDocumentList.Document> newList) {
        this.oldList = old;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Relies on Document.equals, so what counts as a changed row depends on how Document
        // defines equality.
        return Objects.equals(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Matching ids make an item count as moved or kept rather than removed and inserted;
        // areContentsTheSame then decides whether its row is bound again.
        return Objects.equals(this.oldList.get(oldItemPosition).getDocumentID(), this.newList.get(newItemPosition).getDocumentID());
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
