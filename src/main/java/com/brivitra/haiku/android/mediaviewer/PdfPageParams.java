/*
 * Immutable value that holds the document ID, the INI and the page number used to request one
 * page. Equality compares all three fields and treats two null strings as equal.
 */
package com.brivitra.haiku.android.mediaviewer;

import java.util.Objects;

final class PdfPageParams {
    private final String documentId;
    private final String dcsIni;
    private final int page;

    public PdfPageParams(String documentId, String dcsIni, int page) {
        this.documentId = documentId;
        this.dcsIni = dcsIni;
        this.page = page;
    }

    public final String getDcsIni() {
        return this.dcsIni;
    }

    public final String getDocumentId() {
        return this.documentId;
    }

    public final int getPage() {
        return this.page;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal without any field being compared.
        if (this != other) {
            if (other instanceof PdfPageParams) {
                PdfPageParams pdfPageParams = (PdfPageParams) other;
                if (!Objects.equals(this.documentId, pdfPageParams.documentId) || !Objects.equals(this.dcsIni, pdfPageParams.dcsIni) || this.page != pdfPageParams.page) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (hash(documentId) * 31 + hash(dcsIni)) * 31 + page, with a null string hashing
        // to 0. For example, both strings null and page 2 gives (0 + 0) * 31 + 2 = 2.
        int dcsIniHash = 0;
        int result = (this.documentId != null ? this.documentId.hashCode() : 0) * 31;
        if (this.dcsIni != null) {
            dcsIniHash = this.dcsIni.hashCode();
        }
        return ((result + dcsIniHash) * 31) + this.page;
    }

    @Override
    public String toString() {
        return "PdfPageParams(DocumentId=" + this.documentId + ", DcsINI=" + this.dcsIni + ", page=" + this.page + ")";
    }
}
