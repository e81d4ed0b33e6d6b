/*
 * Requires the order object to carry a non-empty confidentiality status.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ConfidentialityValidator extends AbstractUpdateValidator {
    public static final ConfidentialityValidator INSTANCE = new ConfidentialityValidator();

    private ConfidentialityValidator() {
    }


    @Override
    protected List<String> getRequiredStrings(UpdateOrderObject updateOrderObject) {
        // A null object or null status becomes "", so either case fails isRequiredSatisfied
        // instead of throwing.
        String status = updateOrderObject == null ? null : updateOrderObject.getConfidentialityStatus();
        return CollectionsKt.listOf(new String[]{
                status == null ? "" : status,
        });
    }
}
