/*
 * Builds updaters that write the dose weight type onto an UpdateOrderObject, taking the value from
 * a WeightTypeInfo's weight type. Whether a write happens depends on the dose and dose unit as
 * well as the stored type. Every updater here asks for dispense recalculation.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.clinical.orders.model.WeightTypeInfo;

public class WeightTypeUpdaterFactory implements OrderUpdaterFactory<WeightTypeInfo> {
    public static final WeightTypeUpdaterFactory INSTANCE = new WeightTypeUpdaterFactory();

    private WeightTypeUpdaterFactory() {}

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // No change is reported only when dose, dose unit and weight type are all
                // non-null. If any of the three is null, the weight type is set to "" and true is
                // returned.
                if (updateOrderObject.getDose() != null && updateOrderObject.getDoseUnit() != null
                    && updateOrderObject.getDoseWeightType() != null) {
                    return false;
                }
                updateOrderObject.setDoseWeightType("");
                return true;
            }

            @Override
            public boolean getRecalculateDispense() {
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(final WeightTypeInfo data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // There is no change only when data is present, dose and dose unit are set, and
                // the stored weight type equals the value of data's weight type. Otherwise the
                // weight type is overwritten, and null data stores "".
                if (data != null && updateOrderObject.getDose() != null && updateOrderObject.getDoseUnit() != null
                    && updateOrderObject.getDoseWeightType() != null
                    && updateOrderObject.getDoseWeightType().equals(data.getWeightType().getValue())) {
                    return false;
                }
                // Example: dose "5", unit "mg", stored type "kg" and data value "kg" return false
                // above. With a null dose, the same "kg" is written again and true is returned.
                updateOrderObject.setDoseWeightType(data == null ? "" : data.getWeightType().getValue());
                return true;
            }

            @Override
            public boolean getRecalculateDispense() {
                return true;
            }
        };
    }
}
