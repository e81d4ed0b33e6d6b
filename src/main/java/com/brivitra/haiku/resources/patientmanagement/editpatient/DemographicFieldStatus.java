package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public enum DemographicFieldStatus implements ValueHolder<Integer> {
    NoRestriction(0),
    Locked(1),
    ReadOnly(2),
    Hidden(3);

    private final int _value;

    DemographicFieldStatus(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Null or empty means NoRestriction, and "2" gives ReadOnly. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static DemographicFieldStatus fromStringValue(String value) {
        return value == null || value.isEmpty() ? NoRestriction : EnumUtil.findByValue(DemographicFieldStatus.class, Integer.parseInt(value));
    }
}
