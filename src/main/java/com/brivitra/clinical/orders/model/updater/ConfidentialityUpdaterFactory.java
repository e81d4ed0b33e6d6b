/*
 * Builds updaters that set an order's confidentiality status from a category's value, plus an
 * empty updater that clears the status to an empty string. Each updater returns true only when it
 * writes. A null order leaves the order untouched, and so does a null category. One shared
 * instance is exposed.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.core.GenericCategory;

public final class ConfidentialityUpdaterFactory implements OrderUpdaterFactory<GenericCategory>
{
    public static final ConfidentialityUpdaterFactory INSTANCE;
    
    @Override
    public OrderUpdater makeUpdater(final GenericCategory data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(final UpdateOrderObject order) {
                // With a null order or a null category, nothing is written and the result is
                // false.
                if (order != null && data != null) {
                    final String confidentialityStatus = order.getConfidentialityStatus();
                    // For example, stored "A" with value "A" returns false, and stored null with
                    // value "A" writes "A". A stored null counts as a change even when the
                    // category value is also null.
                    if (confidentialityStatus == null || !confidentialityStatus.equals(data.getValue())) {
                        order.setConfidentialityStatus(data.getValue());
                        return true;
                    }
                }
                return false;
            }
        };
    }
    
    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(final UpdateOrderObject order) {
                if (order != null) {
                    final CharSequence confidentialityStatus = order.getConfidentialityStatus();
                    // A missing or non-empty status is cleared; an already empty one is left alone
                    if (confidentialityStatus == null || confidentialityStatus.length() != 0) {
                        // Clearing writes an empty string rather than null, so a second run sees
                        // length 0 and returns false.
                        order.setConfidentialityStatus("");
                        return true;
                    }
                }
                return false;
            }
        };
    }
    
    private ConfidentialityUpdaterFactory() {
    }
    
    static {
        INSTANCE = new ConfidentialityUpdaterFactory();
    }
}
