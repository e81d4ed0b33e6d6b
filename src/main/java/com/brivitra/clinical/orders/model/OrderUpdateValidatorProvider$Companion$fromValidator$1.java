/*
 * Provider that ignores the capability provider it is passed and returns the one validator
 * captured at construction. OrderUpdateValidatorProvider.Companion.fromValidator creates it.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.util.CapabilityProvider;

public final class OrderUpdateValidatorProvider$Companion$fromValidator$1 implements OrderUpdateValidatorProvider {
    final OrderUpdateValidator $validator;

    OrderUpdateValidatorProvider$Companion$fromValidator$1(OrderUpdateValidator validator) {
        this.$validator = validator;
    }

    @Override
    public OrderUpdateValidator getValidator(CapabilityProvider provider) {
        return this.$validator;
    }
}
