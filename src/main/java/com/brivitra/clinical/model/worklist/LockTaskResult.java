/*
 * Result codes, each backed by a fixed integer: Success is 1, and the two failures are 0 and -1.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum LockTaskResult implements ValueHolder<Integer>{
    FailOther(0),
    Success(1),
    FailOutdated(-1);

    private final int _value;

    LockTaskResult(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
