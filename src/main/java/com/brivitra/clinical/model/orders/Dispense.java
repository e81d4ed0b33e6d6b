/*
 * Dispense is a measurable quantity whose amount is typed as Double, reported by its only member,
 * a getAmountType override marked as a local record property.
 */
package com.brivitra.clinical.model.orders;

import com.brivitra.clinical.model.measurables.AbstractMeasurable;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.Dispense")
public class Dispense extends AbstractMeasurable<Double> implements Serializable {
    @Override
    @RecordProperty(local = true)
    public Class<Double> getAmountType() {
        return Double.class;
    }
}
