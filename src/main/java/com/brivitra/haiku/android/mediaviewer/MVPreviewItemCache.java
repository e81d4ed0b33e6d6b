/*
 * Shared object in the current context that keeps a list of preview items and a list of document
 * id strings. Readers get copies or read-only views, while the update methods replace a list's
 * contents in place. The one-argument updatePreviewItemList derives the id list from the items, so
 * both lists come out in the same order.
 */
package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cache to save PreviewItems and their related data.
 */

public class MVPreviewItemCache extends SharedObject implements Serializable {

    private ArrayList<PreviewItem> _previewImageItems;
    private ArrayList<String> _filteredDocList;

    public MVPreviewItemCache() {
        _previewImageItems = new ArrayList<PreviewItem>();
        _filteredDocList = new ArrayList<String>();
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.CURRENT;
    }

    /**
     * A read-only view of the live list, so later updates show through it.
     */
    public List<String> getDocumentList() {
        return Collections.unmodifiableList(_filteredDocList);
    }

    /**
     * Returns a shallow copy: changing the returned list leaves the cache unchanged, but the items
     * themselves are shared.
     */
    public ArrayList<PreviewItem> getPreviewImageItems() {
        return new ArrayList<PreviewItem>(_previewImageItems);
    }

    /**
     * Linear search that returns the first item whose id equals the given one, or null when there
     * is none.
     */
    public PreviewItem retrievePreviewItem(String id) {
        for (PreviewItem previewItem : _previewImageItems) {
            if (previewItem.getId().equals(id)) {
                return previewItem;

            }
        }
        return null;
    }

    /**
     * Changes only the id list, so afterwards it may no longer match the stored items.
     */
    public void updateFilteredDocList(ArrayList<String> docList) {
        _filteredDocList.clear();
        _filteredDocList.addAll(docList);
    }

    public void updatePreviewItemList(ArrayList<PreviewItem> filteredList, ArrayList<String> docList) {
        _previewImageItems.clear();
        _previewImageItems.addAll(filteredList);

        _filteredDocList.clear();
        _filteredDocList.addAll(docList);
    }

    /**
     * Items with ids "a" and "b" yield the id list ["a", "b"] before both lists are replaced.
     */
    public void updatePreviewItemList(ArrayList<PreviewItem> filteredList) {
        ArrayList<String> docList = new ArrayList<String>();
        for (PreviewItem item : filteredList) {
            docList.add(item.getId());
        }
        updatePreviewItemList(filteredList, docList);
    }
}
