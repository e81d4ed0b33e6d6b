/*
 * Builds updaters that write trimmed comment text onto an order and report whether the stored
 * value changed. One shared instance is exposed. Asking it for an empty updater throws.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

public class CommentsUpdaterFactory implements OrderUpdaterFactory<CharSequence>
{
    /**
     * Limit also reported by NotesToPharmacyExtractor.getMaxLength.
     */
    public static final int COMMENTS_MAX_LENGTH = 300;
    public static final CommentsUpdaterFactory INSTANCE;
    
    @Override
    public OrderUpdater makeUpdater(final CharSequence data) {
        // data must be non-null, because the updater calls toString on it.
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(final UpdateOrderObject order) {
                // The comparison uses the trimmed input, matching the stored value. So input
                // that differs only by surrounding whitespace does not count as a change.
                if (order.getComments() != null && order.getComments().equals(data.toString().trim())) {
                    return false;
                }
                // A stored null always reaches this line; for example, a stored null with input "
                // x " stores "x" and returns true.
                order.setComments(data.toString().trim());
                return true;
            }
        };
    }
    
    private CommentsUpdaterFactory() {
    }
    
    @Override
    public OrderUpdater makeEmptyUpdater() {
        // Comments cannot be cleared through an empty updater; callers that ask for one get this
        // exception.
        throw new UnsupportedOperationException(this.getClass().getName() + " cannot create an empty updater");
    }
    
    static {
        INSTANCE = new CommentsUpdaterFactory();
    }
}
