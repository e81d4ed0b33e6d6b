/*
 * Contract for an amount held as lower and upper bounds of a comparable numeric type with a unit,
 * which can be set from text, read back as text, and tested against a single value or another
 * range.
 */
package com.brivitra.clinical.model.measurables;

import com.brivitra.communication.serialization.RecordProperty;

public interface Measurable<U extends Number & Comparable<U>> {
    @RecordProperty(local = true)
    Class<U> getAmountType();

    void setAmount(String val);

    String getAmount();

    void setUnit(String val);

    String getUnit();

    @RecordProperty(local = true)
    U getLowerBound();

    @RecordProperty(local = true)
    U getUpperBound();

    @RecordProperty(local = true)
    boolean hasAmountInRange(U amt);

    @RecordProperty(local = true)
    boolean hasInRange(Measurable<U> m);

    @RecordProperty(local = true)
    void setBounds(U lowerBound, U upperBound);

    @RecordProperty(local = true)
    boolean isRange();
}
