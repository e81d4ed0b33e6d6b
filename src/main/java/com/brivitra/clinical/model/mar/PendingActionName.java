/*
 * Pending action states coded -1 to 3. NotPendingAction takes -1, so code 0 belongs to None and
 * not to NotPendingAction.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum PendingActionName implements ValueHolder<Integer> {

    NotPendingAction(-1),
    None(0),
    Pending(1),
    Incomplete(2),
    Dispensed(3);

    private final int _value;

    PendingActionName(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return this._value;
    }
}
