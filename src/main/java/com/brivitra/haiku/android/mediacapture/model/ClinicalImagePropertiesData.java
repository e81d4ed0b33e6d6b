/*
 * Immutable pair of a chosen document type and a media description, readable through the public
 * final fields or the matching getters.
 */
package com.brivitra.haiku.android.mediacapture.model;

/**
 * Image properties
 */
public class ClinicalImagePropertiesData {

    public final DocumentType documentType;
    public final String mediaDescription;

    public ClinicalImagePropertiesData ( final DocumentType documentType, final String mediaDescription ) {
        super();

        this.documentType = documentType;
        this.mediaDescription = mediaDescription;
    }

    public DocumentType getDocumentType () {
        return this.documentType;
    }

    public String getMediaDescription () {
        return this.mediaDescription;
    }

}
