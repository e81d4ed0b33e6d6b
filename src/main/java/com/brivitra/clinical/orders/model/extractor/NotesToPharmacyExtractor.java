/*
 * Exposes an order's comments as trimmed editable text through one shared stateless instance,
 * limited to the same maximum that CommentsUpdaterFactory declares.
 */
package com.brivitra.clinical.orders.model.extractor;

import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.clinical.orders.model.updater.CommentsUpdaterFactory;

public final class NotesToPharmacyExtractor implements EditableDataExtractor
{
    public static final NotesToPharmacyExtractor INSTANCE;
    
    @Override
    public OCItemType getItemType() {
        return OCItemType.Comments;
    }
    
    @Override
    public CharSequence getEditableData(final UpdateOrderObject clinicalContext) {
        // A null from getComments would throw NullPointerException on trim.
        return clinicalContext.getComments().trim();
    }
    
    @Override
    public int getMaxLength() {
        // Reads the constant, 300, from the updater factory, so changing it there changes this
        // limit too.
        return CommentsUpdaterFactory.COMMENTS_MAX_LENGTH;
    }
    
    private NotesToPharmacyExtractor() {
    }
    
    static {
        INSTANCE = new NotesToPharmacyExtractor();
    }
}
