/*
 * Validator that accepts every order object: requirements are always satisfied and no value is
 * ever too long. A single shared instance is used, and the private constructor prevents others.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.OrderUpdateValidator;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

public class AlwaysValidUpdateValidator implements OrderUpdateValidator {
    public static final AlwaysValidUpdateValidator INSTANCE = new AlwaysValidUpdateValidator();

    private AlwaysValidUpdateValidator() {}

    @Override
    public boolean isRequiredSatisfied(UpdateOrderObject updateOrderObject) {
        return true;
    }

    @Override
    public boolean isValueTooLong(UpdateOrderObject updateOrderObject) {
        return false;
    }
}
