/*
 * Lists the kinds of start-time button, each tied to a fixed integer code that getValue returns
 * through ValueHolder.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

public enum StartTimeButtonType implements ValueHolder<Integer> {
    StartTime(0),
    Ellipsis(1),
    AdminTime(2);

    private final int _value;
    StartTimeButtonType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
