package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public enum DemographicRequirement implements ValueHolder<Integer> {
    NotRequired(0),
    Required(1),
    Recommended(2);

    private final int _value;

    DemographicRequirement(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Null or empty means NotRequired, and "2" gives Recommended. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static DemographicRequirement fromStringValue(String value) {
        return value == null || value.isEmpty() ? NotRequired : EnumUtil.findByValue(DemographicRequirement.class, Integer.parseInt(value));
    }
}
