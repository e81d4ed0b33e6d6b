/*
 * Reasons for a partial ingredient match, Undefined, Full, StrengthMismatch or Custom, coded 0 to
 * 3 through ValueHolder.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum PartialMatchReason  implements ValueHolder<Integer> {

    Undefined(0),
    Full(1),
    StrengthMismatch(2),
    Custom(3);

    private final int _value;

    PartialMatchReason(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
