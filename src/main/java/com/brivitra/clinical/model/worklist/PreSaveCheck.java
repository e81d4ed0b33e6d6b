/*
 * Checks run before a save, each with a fixed integer code from getValue: None is 0 and
 * ValidCollectionInstant is 1.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum PreSaveCheck implements ValueHolder<Integer>{
    None(0),
    ValidCollectionInstant(1);

    private final int _value;

    PreSaveCheck(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
