/*
 * Lists the three configurations that LDALink switches on, each holding a fixed integer that
 * getValue returns boxed.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum LinkedLineConfig implements ValueHolder<Integer> {
    NotRequired(0),
    Required(1),
    Suppressed(2);

    private final int _value;

    LinkedLineConfig(int val) {
        _value = val;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
