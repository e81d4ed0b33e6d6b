/*
 * Maps each alert status to the fixed integer code that getValue returns through ValueHolder, from
 * None as 0 to Filtered as 4.
 */
package com.brivitra.clinical.model.interactions;

import com.brivitra.util.ValueHolder;

public enum  RxAlertStatus implements ValueHolder<Integer> {
    None(0),
    New(1),
    NewFilterChange(2),
    Overridden(3),
    Filtered(4);

    private final int _value;

    private RxAlertStatus(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return this._value;
    }
}
