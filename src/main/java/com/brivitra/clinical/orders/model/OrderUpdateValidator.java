/*
 * Two checks run against an UpdateOrderObject: required values present, and values too long.
 */
package com.brivitra.clinical.orders.model;

public interface OrderUpdateValidator {
    boolean isRequiredSatisfied(UpdateOrderObject orderObject);

    boolean isValueTooLong(UpdateOrderObject orderObject);
}
