/*
 * Makes updaters that set or clear the dose amount and unit on an UpdateOrderObject. The filled
 * updater stores the numeric part of a Dose, formatted by AbstractMeasurable, together with its
 * unit. The empty updater stores empty strings in both fields. Each updater returns false without
 * writing when the fields already hold those values. Both updaters answer true from
 * getRecalculateDispense, so a dose change asks for the dispense amount to be recalculated.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.model.measurables.AbstractMeasurable;
import com.brivitra.clinical.model.orders.Dose;
import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.Arrays;

public class DoseUpdaterFactory implements OrderUpdaterFactory<Dose> {

    public static final DoseUpdaterFactory INSTANCE = new DoseUpdaterFactory();

    private DoseUpdaterFactory() {
    }

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            /**
             * Determines if the updater wants to recalculate the dispense amount when it does changes.
             *
             * @return true if the dispense amount should be recalculated
             */
            @Override
            public boolean getRecalculateDispense() {
                return true;
            }

            @Override
            public boolean update(UpdateOrderObject orderObject) {
                // The dose and the unit must both already be "" for this to be a no-op. A null in
                // either field compares unequal to "" and is replaced.
                if (Arrays.asList(orderObject.getDose(), orderObject.getDoseUnit()).equals(Arrays.asList("", ""))) {
                    return false;
                }

                orderObject.setDose("");
                orderObject.setDoseUnit("");
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(Dose data) {
        return new AbstractOrderUpdater() {
            /**
             * Determines if the updater wants to recalculate the dispense amount when it does changes.
             *
             * @return true if the dispense amount should be recalculated
             */
            @Override
            public boolean getRecalculateDispense() {
                return true;
            }

            @Override
            public boolean update(UpdateOrderObject orderObject) {
                // The dose is formatted before the comparison, so the stored text and the new
                // value are compared in the same string form.
                String formattedDose = AbstractMeasurable.getFormattedNumeric(data);

                // The dose text is checked first, then the unit. For example, the same dose text
                // with a new unit still rewrites both fields and returns true.
                if (orderObject.getDose() != null && orderObject.getDose().equals(formattedDose)) {
                    if (orderObject.getDoseUnit() != null && orderObject.getDoseUnit().equals(data.getUnit())) {
                        return false;
                    }
                }

                // The dose and the unit are always written together, so they never disagree after
                // a change.
                orderObject.setDose(formattedDose);
                orderObject.setDoseUnit(data.getUnit());
                return true;
            }
        };
    }

}
