/*
 * Logical operators, each with an integer code. Apart from None at 0, the codes 1, 2 and 4 are
 * distinct powers of two.
 */
package com.brivitra.haiku.android.clinicalreview.model;

import com.brivitra.util.ValueHolder;

public enum LogicalOperator implements ValueHolder<Integer> {
    None(0),
    FollowedBy(1),
    Or(2),
    And(4);


    private final int value;

    LogicalOperator(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
