/*
 * Builds updaters that set or clear the renewal provider ID on an UpdateOrderObject, taking the ID
 * from a given Record. Both updaters accept a null order object and then report no change.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.core.Record;

public final class RenewalProviderUpdaterFactory implements OrderUpdaterFactory<Record> {
    public static final RenewalProviderUpdaterFactory INSTANCE = new RenewalProviderUpdaterFactory();

    private RenewalProviderUpdaterFactory() {}

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // && binds tighter than ||, so this reads as: a null object, or an ID that is
                // non-null and of length zero, has nothing to clear. A null ID is replaced with ""
                // and counts as a change.
                if(updateOrderObject == null ||
                    updateOrderObject.getRenewalProviderID() != null
                        && updateOrderObject.getRenewalProviderID().length() == 0){
                    return false;
                }
                updateOrderObject.setRenewalProviderID("");
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(final Record data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                if(updateOrderObject == null){
                    return false;
                }

                // Unlike the clearing updater, a null record leaves the ID untouched and returns
                // false. A stored null or different ID is replaced by the record's ID.
                if (data != null) {
                    String recordID = updateOrderObject.getRenewalProviderID();
                    if (recordID == null || !recordID.equals(data.getRecordID())) {
                        updateOrderObject.setRenewalProviderID(data.getRecordID());
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
