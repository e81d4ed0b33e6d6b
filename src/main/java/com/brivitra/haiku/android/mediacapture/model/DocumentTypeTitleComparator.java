package com.brivitra.haiku.android.mediacapture.model;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator that compares the Document Types by their titles using a collator.
 *
 */
public final class DocumentTypeTitleComparator implements Comparator< DocumentType > {

    /* package access */ final Collator collator;

    public DocumentTypeTitleComparator ( final Collator collator ) {
        this.collator = collator;
    }

    /**
     * Order follows the collator's locale and strength. Titles the collator treats as equal
     * compare as 0.
     */
    @Override
    public int compare ( final DocumentType leftType, final DocumentType rightType ) {
        return this.collator.compare( leftType.getTitle(), rightType.getTitle() );
    }

}
