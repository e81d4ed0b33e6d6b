package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Defines types of Dosing Parameter units. Not every dosing parameter has a unit.
 */
public enum DosingParameterUnitType implements ValueHolder<Integer> {
    /**
     * Undefined to hold null.
     */
    Undefined(0),

    /**
     * Dose based unit
     */
    Dose(1),

    /**
     * Time based unit
     */
    Time(2),

    /**
     * No unit
     */
    None(3);

    /**
     * Values run 0 to 3. Undefined (0) is distinct from None (3), which marks a parameter that has
     * no unit.
     */
    private final int _value;

    /**
     * Creates a new instance of the {@link DosingParameterUnitType}.
     *
     * @param value The embedded value.
     */
    DosingParameterUnitType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() { return _value; }
}
