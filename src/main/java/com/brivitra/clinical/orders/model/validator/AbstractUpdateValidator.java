/*
 * Base for validators that check a list of required strings supplied by each subclass. The
 * requirement fails when any string is null or empty. No value is reported too long unless a
 * subclass overrides that check.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.OrderUpdateValidator;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractUpdateValidator implements OrderUpdateValidator {
    protected abstract List<String> getRequiredStrings(UpdateOrderObject updateOrderObject);

    /**
     * Fixed-size one-element list wrapping the given string, which may itself be null.
     */
    protected static List<String> singleItemAsList(String singleItem) {
        return Arrays.asList(singleItem);
    }

    @Override
    public boolean isRequiredSatisfied(UpdateOrderObject updateOrderObject) {
        // Stops at the first null or empty entry; an empty list passes.
        for (String string : getRequiredStrings(updateOrderObject)) {
            if (string == null || string.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isValueTooLong(UpdateOrderObject updateOrderObject) {
        return false;
    }
}
