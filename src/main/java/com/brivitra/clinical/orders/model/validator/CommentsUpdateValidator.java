/*
 * Validates an order's comments. They must be non-null and non-empty, and they count as too long
 * when longer than the limit defined by CommentsUpdaterFactory.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.clinical.orders.model.updater.CommentsUpdaterFactory;

import java.util.List;

public class CommentsUpdateValidator extends AbstractUpdateValidator {
    public static final CommentsUpdateValidator INSTANCE = new CommentsUpdateValidator();

    private CommentsUpdateValidator() {}

    @Override
    protected List<String> getRequiredStrings(UpdateOrderObject updateOrderObject) {
        return singleItemAsList(updateOrderObject.getComments());
    }

    @Override
    public boolean isValueTooLong(UpdateOrderObject updateOrderObject) {
        // Null comments are never too long, and a length exactly at the limit passes.
        return updateOrderObject.getComments() != null
                && updateOrderObject.getComments().length() > CommentsUpdaterFactory.COMMENTS_MAX_LENGTH;
    }
}
