package com.brivitra.haiku.android.mediacapture.model;

import java.util.List;

/**
 * Profile describing how individual media items are captured, including the document types a user may choose from.
 *
 */
public interface ClinicalMediaItemProfile {

    /**
     * @return {@code true} if the profile requires a description, {@code false} otherwise.
     */
    public boolean isDescriptionRequired ();

    /**
     * @return The available document types for the profile.
     */
    public List< ? extends DocumentType > getAllowedDocumentTypes ();

    /**
     * Returns a DocumentType for the given title, or null if a DocumentType is not found having that title.
     *
     * @param title The title of the DocumentType to return. If the title is null, this method will return null.
     * @return The DocumentType whose name matches the given title, or null if no such DocumentType is found.
     */
    public DocumentType getDocumentTypeForIdentifier ( final String title );

    /**
     * @return The document types of this media item profile that are considered wound media items.
     */
    public List< ? extends DocumentType > getWoundDocumentTypes ();

}
