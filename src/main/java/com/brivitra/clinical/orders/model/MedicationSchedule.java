package com.brivitra.clinical.orders.model;

import com.brivitra.util.ValueHolder;

/**
 * Controlled substance schedule of an EPCS order; the server sends the schedule number, 0 for an
 * order with no schedule.
 */
public enum MedicationSchedule implements ValueHolder<Integer> {
    None(0),
    II(2),
    III(3),
    IV(4),
    V(5),
    Mixture(6);

    private final int _value;

    MedicationSchedule(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
