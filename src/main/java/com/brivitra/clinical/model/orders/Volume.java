/*
 * Volume stores a Double-typed amount and a unit. An amount that is only a dash, such as " - ",
 * becomes an empty string before it is stored, and a null amount is passed on unchanged.
 */
package com.brivitra.clinical.model.orders;

import com.brivitra.clinical.model.measurables.AbstractMeasurable;
import com.brivitra.communication.serialization.RecordProperty;

public class Volume extends AbstractMeasurable<Double> {
    public Volume(String amount, String unit)
    {
        if (amount != null && amount.trim().equals("-"))
        {
            amount = "";
        }

        this.setAmount(amount);
        this.setUnit(unit);
    }

    @Override
    @RecordProperty(local = true)
    public Class<Double> getAmountType() {
        return Double.class;
    }
}
