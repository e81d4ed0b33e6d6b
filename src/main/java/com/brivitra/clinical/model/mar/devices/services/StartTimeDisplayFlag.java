/*
 * Lists whether a start time is hidden, shown unselected or shown selected, with fixed codes 0 to
 * 2 returned by getValue.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

public enum StartTimeDisplayFlag implements ValueHolder<Integer> {
    NotDisplayed(0),
    DisplayedUnselected(1),
    DisplayedSelected(2);

    private final int _value;
    StartTimeDisplayFlag(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
