/*
 * Makes updaters that set or clear the dispense amount and unit on an UpdateOrderObject. The
 * filled updater formats the numeric part of a Dispense through AbstractMeasurable and stores it
 * with the unit. The empty updater stores empty strings in both fields. Each updater returns false
 * without writing when the object already holds the target values, and true after writing.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.model.measurables.AbstractMeasurable;
import com.brivitra.clinical.model.orders.Dispense;
import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.Arrays;

public class DispenseUpdaterFactory implements OrderUpdaterFactory<Dispense> {

    public static final DispenseUpdaterFactory INSTANCE = new DispenseUpdaterFactory();

    private DispenseUpdaterFactory() {
    }

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject orderObject) {
                // The lists compare element by element, so the updater skips only when both fields
                // already equal "". A null field is unequal to "" and gets overwritten.
                if (Arrays.asList(orderObject.getDispense(), orderObject.getDispenseUnit()).equals(Arrays.asList("", ""))) {
                    return false;
                }

                orderObject.setDispense("");
                orderObject.setDispenseUnit("");
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(Dispense data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject orderObject) {
                String formattedDispense = AbstractMeasurable.getFormattedNumeric(data);

                // The updater skips only when both the text and the unit match. A changed unit, or
                // a null in either field, falls through and rewrites both fields.
                if (orderObject.getDispense() != null && orderObject.getDispense().equals(formattedDispense)) {
                    if (orderObject.getDispenseUnit() != null && orderObject.getDispenseUnit().equals(data.getUnit())) {
                        return false;
                    }
                }

                orderObject.setDispense(formattedDispense);
                orderObject.setDispenseUnit(data.getUnit());
                return true;
            }
        };
    }
}
