/*
 * Admission states for a patient day, each carrying a fixed integer code exposed through
 * ValueHolder, from 0 for None to 4.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.util.ValueHolder;

public enum AdmissionStatus implements ValueHolder<Integer> {
    None(0),
    AdmissionDay(1),
    AdmittedToday(2),
    DischargedToday(3),
    SingleDayAdmission(4);

    private final int _value;

    AdmissionStatus(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
