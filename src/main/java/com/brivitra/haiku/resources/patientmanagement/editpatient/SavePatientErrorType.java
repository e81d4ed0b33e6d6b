package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public enum SavePatientErrorType implements ValueHolder<Integer> {
    Required(0),
    Recommended(1);

    private final int _value;

    SavePatientErrorType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    public static SavePatientErrorType fromStringValue(String value) {
        // Null or empty means Required, and "1" gives Recommended. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        return value == null || value.isEmpty() ? Required : EnumUtil.findByValue(SavePatientErrorType.class, Integer.parseInt(value));
    }
}
