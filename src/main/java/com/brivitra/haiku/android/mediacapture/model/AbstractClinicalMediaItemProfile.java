/*
 * Resolves a document type by comparing the given string with each allowed type's title in list
 * order. It returns the first match, or null when no title matches or the allowed list is null.
 */
package com.brivitra.haiku.android.mediacapture.model;

/**
 * Abstract class for {@code ClinicalMediaItemProfile} implementations.
 *
 */
public abstract class AbstractClinicalMediaItemProfile implements ClinicalMediaItemProfile {

    /*
     * (non-Javadoc)
     *
     * @see com.brivitra.haiku.android.mediacapture.model.ClinicalMediaItemProfile#
     * getDocumentTypeForIdentifier(java.lang.String)
     */
    @Override
    public final DocumentType getDocumentTypeForIdentifier ( final String identifier ) {
        if ( null == getAllowedDocumentTypes() ) {
            return null;
        }
        for ( final DocumentType type : getAllowedDocumentTypes() ) {
            if ( type.getTitle().equals( identifier ) ) {
                return type;
            }
        }
        return null;
    }

}
