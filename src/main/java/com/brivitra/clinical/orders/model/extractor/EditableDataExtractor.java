/*
 * Describes how editable text is pulled from an order, which item type it belongs to, and its
 * length limit.
 */
package com.brivitra.clinical.orders.model.extractor;

import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

public interface EditableDataExtractor
{
    OCItemType getItemType();
    CharSequence getEditableData( UpdateOrderObject clinicalContext );
    int getMaxLength();
}
