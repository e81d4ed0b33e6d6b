/*
 * Lists the display states of an admin time, from Due through Cart. Each state carries a fixed
 * integer code from 1 to 10, in declared order, returned by getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * This type represents the admin time display type.
 */
public enum AdminTimeDisplayType implements ValueHolder<Integer> {
    Due(1),
    Overdue(2),
    Missed(3),
    Held(4),
    Stop(5),
    Cancel(6),
    Pend(7),
    Custom(8),
    Given(9),
    Cart(10);

    private final int _value;

    private AdminTimeDisplayType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
