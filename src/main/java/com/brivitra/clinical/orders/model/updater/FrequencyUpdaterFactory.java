/*
 * Builds order updaters that write a frequency onto an UpdateOrderObject: one clears it, the other
 * applies a given Frequency. Each updater's update returns true only when it changed the object.
 * Each updater also reports that dispense should be recalculated. Each picks a OnceFrequencyChange
 * from whether the frequency is a "when" frequency. Applying a "when" frequency also blanks the
 * days field, so those two fields change together.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.Frequency;
import com.brivitra.clinical.orders.model.OnceFrequencyChange;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

public class FrequencyUpdaterFactory implements OrderUpdaterFactory<Frequency> {
    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final FrequencyUpdaterFactory INSTANCE = new FrequencyUpdaterFactory();

    private FrequencyUpdaterFactory() {}

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public OnceFrequencyChange getOnceFrequencyChange() {
                return OnceFrequencyChange.ShouldUseDefaultDiscrete;
            }

            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // Clears the frequency and reports a change when the current ID is null or
                // non-empty. Only an ID that is already "" counts as cleared and yields false.
                if (updateOrderObject.getFrequencyID() == null || !updateOrderObject.getFrequencyID().isEmpty()) {
                    updateOrderObject.setFrequency(null);
                    return true;
                }
                return false;
            }

            @Override
            public boolean getRecalculateDispense() {
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(final Frequency data) {
        return new AbstractOrderUpdater() {
            @Override
            public OnceFrequencyChange getOnceFrequencyChange() {
                // A "when" frequency asks for the once frequency; any other frequency falls back
                // to the default discrete choice.
                return data.getIsWhenFrequency() ?
                    OnceFrequencyChange.ShouldUseOnceFrequency :
                    OnceFrequencyChange.ShouldUseDefaultDiscrete;
            }

            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // A null current ID, or one unequal to data's ID, replaces the whole frequency.
                // For example, current ID "A" with data ID "B" stores data and returns true, and
                // also blanks days when data is a "when" frequency.
                if(updateOrderObject.getFrequencyID() == null || !updateOrderObject.getFrequencyID().equals(data.getFrequencyID())) {
                    updateOrderObject.setFrequency(data);
                    if (data.getIsWhenFrequency()) {
                        updateOrderObject.setDays("");
                    }
                    return true;
                }

                // The ID is unchanged and data is not a "when" frequency, so there is nothing to
                // adjust and no change is reported.
                if (!data.getIsWhenFrequency()) {
                    return false;
                }

                // The "when" frequency is unchanged. Days that are null or non-empty are cleared
                // and reported as a change.
                if (updateOrderObject.getDays() == null || !updateOrderObject.getDays().isEmpty()) {
                    updateOrderObject.setDays("");
                    return true;
                }
                return false;
            }

            @Override
            public boolean getRecalculateDispense() {
                return true;
            }
        };
    }
}
