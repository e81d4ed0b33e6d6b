/*
 * Keeps its own copy of a document list together with an index from document id to document. The
 * index is built once, in the constructor, from the copied list.
 */
package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentCollection implements Serializable {
    private final ArrayList<GetMediaDocumentList.Document> documents;
    private final HashMap<String, GetMediaDocumentList.Document> documentsById;

    public DocumentCollection(List<GetMediaDocumentList.Document> documents) {
        // Copied so that later changes to the caller's list can't leave the index out of step.
        this.documents = new ArrayList<>(documents);
        this.documentsById = new HashMap<>(this.documents.size());
        rebuildIndex();
    }

    private void rebuildIndex() {
        documentsById.clear();
        for (GetMediaDocumentList.Document document : documents) {
            // If ids repeat, the map keeps the last document in the list with that id.
            documentsById.put(document.getDocumentID(), document);
        }
    }

    public GetMediaDocumentList.Document getDocumentById(String documentID) {
        return documentsById.get(documentID);
    }

    /**
     * Returns the internal list itself, not a copy; adding or removing through it is not reflected
     * in documentsById.
     */
    public ArrayList<GetMediaDocumentList.Document> getDocuments() { return documents; }
}
