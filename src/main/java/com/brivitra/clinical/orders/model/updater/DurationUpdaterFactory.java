package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.Duration;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

/**
 * Updates the order's days text. Update returns false when the text already matches.
 */
public class DurationUpdaterFactory implements OrderUpdaterFactory<Duration> {

    public static final DurationUpdaterFactory INSTANCE = new DurationUpdaterFactory();

    private DurationUpdaterFactory() {
    }
    @Override
    public OrderUpdater makeEmptyUpdater() {
        // Both duration updaters request dispense recalculation.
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
                // A null days value is not treated as empty. It is replaced with "" and reported
                // as a change.
                if (orderObject.getDays() != null && orderObject.getDays().isEmpty()) {
                    return false;
                }

                orderObject.setDays("");
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(Duration data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject orderObject) {
                // A null stored days value never matches, so it always leads to a write.
                if (orderObject.getDays() != null && orderObject.getDays().equals(data.getDays())) {
                    return false;
                }

                orderObject.setDays(data.getDays());
                return true;
            }

            /**
             * Determines if the updater wants to recalculate the dispense amount when it does changes.
             *
             * @return true if the dispense amount should be recalculated
             */
            @Override
            public boolean getRecalculateDispense() {
                return true;
            }
        };
    }
}
