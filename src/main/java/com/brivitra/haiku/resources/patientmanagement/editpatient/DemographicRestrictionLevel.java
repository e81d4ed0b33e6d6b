package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public enum DemographicRestrictionLevel implements ValueHolder<Integer> {
    NoRestriction(0),
    Warning(1),
    HardStop(2);

    private final int _value;

    DemographicRestrictionLevel(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Null or empty means NoRestriction, and "2" gives HardStop. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static DemographicRestrictionLevel fromStringValue(String value) {
        return value == null || value.isEmpty() ? NoRestriction : EnumUtil.findByValue(DemographicRestrictionLevel.class, Integer.parseInt(value));
    }
}
