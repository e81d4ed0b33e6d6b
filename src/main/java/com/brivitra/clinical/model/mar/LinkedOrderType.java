/*
 * Lists four order link kinds with the integer values 0, 1, 2 and 4, which getValue returns boxed.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum LinkedOrderType implements ValueHolder<Integer> {
    None(0),
    FollowedBy(1),
    Or(2),
    And(4);

    private final int _value;

    LinkedOrderType(int val) {
        _value = val;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
