/*
 * Static helpers that keep a map from document id to AdditionalData in step with a list of media
 * documents. buildAdditionalDataMap indexes a list by id. updateAdditionalDataForDocument records
 * one document's current file type and page count. updateDocumentList first copies stored values
 * into documents whose own values are blank, then builds a fresh map from the documents
 * themselves.
 */
package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdditionalDataMapsKt {
    /**
     * A repeated id keeps the last item's data, but LinkedHashMap keeps the key at the position
     * where it was first inserted.
     */
    public static final Map<String, AdditionalData> buildAdditionalDataMap(List<AdditionalData> additionalDataList) {
        Map<String, AdditionalData> map = new LinkedHashMap<>();
        for (AdditionalData data : additionalDataList) {
            map.put(data.getDocumentId(), data);
        }
        return map;
    }

    public static final void updateAdditionalDataForDocument(Map<String, AdditionalData> additionalDataMap, GetMediaDocumentList.Document document) {
        String documentId = document.getDocumentID();
        String dataDocumentId = document.getDocumentID();
        String fileType = document.getFileType();
        int pages = document.getPages();
        // Replaces any earlier entry for this id with the document's current values, including a
        // null file type or 0 pages.
        additionalDataMap.put(documentId, new AdditionalData(dataDocumentId, fileType, pages));
    }

    // fills in missing file types and page counts from the map and returns the updated data by document id
    public static final Map<String, AdditionalData> updateDocumentList(List<GetMediaDocumentList.Document> documents, Map<String, AdditionalData> additionalDataMap) {
        // The passed-in documents are changed in place; the returned map is new, and the caller's
        // map is only read.
        List<AdditionalData> updatedData = new ArrayList<>(documents.size());

        for (GetMediaDocumentList.Document document : documents) {
            AdditionalData data = additionalDataMap.get(document.getDocumentID());
            if (data != null) {
                CharSequence currentFileType = document.getFileType();
                if (currentFileType == null || currentFileType.length() == 0) {
                    document.setFileType(data.getFileType());
                }

                // A page count of 0 counts as unknown; for example, a document with 0 pages and a
                // stored count of 12 is set to 12, while one with 5 pages keeps 5.
                if (document.getPages() == 0) {
                    document.setPages(data.getPages());
                }
            }

            // An entry is built for every document, whether or not the map had one, so ids absent
            // from the list are dropped from the result.
            String documentId = document.getDocumentID();
            String fileType = document.getFileType();
            int pages = document.getPages();
            updatedData.add(new AdditionalData(documentId, fileType, pages));
        }

        return buildAdditionalDataMap(updatedData);
    }
}
