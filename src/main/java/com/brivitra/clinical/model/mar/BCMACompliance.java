/*
 * Records a compliance state as an integer: Unset is 0, and Yes, No and NotApplicable are 11 to
 * 13.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum BCMACompliance implements ValueHolder<Integer> {
    Unset(0),
    Yes(11),
    No(12),
    NotApplicable(13);

    private final int value;

    private BCMACompliance(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
