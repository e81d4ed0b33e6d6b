package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

/**
 * Demographic field keys. getValue returns the numbers given here, not the declaration order.
 */
public enum DemographicFieldKey implements ValueHolder<Integer> {
    Unknown(0),
    FirstName(1),
    LastName(2),
    LegalSex(3),
    DOB(4),
    NationalID(5),
    ZipCode(6),
    Phone(7),
    Email(8),
    Ethnicity(9),
    Language(10),
    Race(11),
    OtherPhone(12),
    NoEmailReason(13);

    private final int _value;

    DemographicFieldKey(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Null or empty gives Unknown, and "3" gives LegalSex. Non-numeric text makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static DemographicFieldKey fromStringValue(String value) {
        return value == null || value.isEmpty() ? Unknown : EnumUtil.findByValue(DemographicFieldKey.class, Integer.parseInt(value));
    }
}
