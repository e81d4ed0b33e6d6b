/*
 * Lists the chart correction actions, from None through RemoveFlag. Each action carries a fixed
 * integer code from 0 to 6, in declared order.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum ChartCorrectionAction implements ValueHolder<Integer> {
    None(0),
    Flag(1),
    Delete(2),
    MoveSource(3),
    MoveTarget(4),
    Modify(5),
    RemoveFlag(6);

    private final int _value;

    private ChartCorrectionAction(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
