/*
 * Named result codes, each tied to a fixed integer that getValue boxes and returns. The codes do
 * not follow declaration order; for example, SucceedUncomplete is -1.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum CompTaskResult implements ValueHolder<Integer>{
    FailOther(0),
    SucceedComplete(1),
    FailPreviouslyCompleted(-3),
    FailNoUncompleteSecurity(-2),
    SucceedUncomplete(-1);

    private final int _value;

    CompTaskResult(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
